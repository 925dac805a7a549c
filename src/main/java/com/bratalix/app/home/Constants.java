package com.bratalix.app.home;

/**
 *	@desc	常量类
 */
public class Constants {

	/**	包名 */
	public static final String PACKAGENAME = "com.bratalix.app.home";
}
