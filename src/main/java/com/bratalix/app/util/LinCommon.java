/*
 * Holds chart drawing parameters as static fields, so every caller in the process shares and
 * overwrites one set of values. Only DataSeries starts non-null; the arrays stay null and the ints
 * stay zero until code assigns them.
 */
package com.bratalix.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 声明参数变量
 *
 */
public class LinCommon {

	/**
	 * Created at class load and never replaced here, so added entries persist until removed.
	 */
	public static List<float[]> DataSeries = new ArrayList<float[]>();
	// data dataColor 需要同步添加
	public static int[] dataColor;
	public static float[] data1;
	public static float[] data2;

	// 计划绘制的视图宽度、高度
	public static int viewWidth;
	public static int viewHeight;
	// 实际绘制的视图宽度、高度
	public static int layoutWidth;
	public static int layoutHeight;
	// 图表X轴区域实际高度
	public static int XHeight;
	// 图表Y轴区域实际宽度
	public static int YWidth;
	// 图形间隔
	public static int space;
	// 直方图的宽度
	public static int barWidth;

	// 坐标刻度颜色
	public static int xyScaleColor;
	// X轴刻度颜色
	public static int xScaleColor;
	// Y轴刻度颜色
	public static int yScaleColor;

	// Y轴的刻度指示数据
	public static int[] yScaleArray;
	// X轴的刻度指示数据
	public static String[] xScaleArray;
	// X轴的刻度指示数据（新）
	public static String[] xScaleArray1;

	// count经过重新计算的比例宽
	public static int raceWidth;
}
