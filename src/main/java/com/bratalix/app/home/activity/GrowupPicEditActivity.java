/*
 * Lets the user edit the description of one growth photo or video, passed in the intent as
 * growMedia. init shows a thumbnail sized to about half the screen width, along with the current
 * description or a hint. The confirm button sends the trimmed text through the grow time manager.
 * The reply comes back as a ResultEvent: on success the text returns to the caller as the desc
 * extra with RESULT_OK, and on failure a toast is shown and the error is logged.
 */
package com.bratalix.app.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.home.R;
import com.bratalix.app.util.ImageUtils;
import com.bratalix.app.util.Utils;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.modle.GrowMedia;

/**
 * 时光相册编辑
 * 
 */
public class GrowupPicEditActivity extends BaseActivity {
	private String TAG = GrowupPicEditActivity.class.getSimpleName();
	private EditText editPic;
	private GrowMedia growMedia;
	private ImageView iv_pic;
	String format;
	private boolean isActivity = true;
	private int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.growup_pic_edit_layout);
		// 尺寸需在拼接图片地址之前确定
		width = (Utils.getDisplayWidth(mContext) - Utils.dip2px(mContext, 33)) / 2;
		// The height is a fixed 200 while the width follows the screen: with a 1080-pixel display
		// and dip2px returning 99, width = (1080 - 99) / 2 = 490 after integer division.
		height = 200;
		init();
	}

	private void init() {
		setTitle("编辑");
		setLeftBack("", true, false);
		setRightNext(true, getString(R.string.btn_ok), 0);
		growMedia = (GrowMedia) getIntent().getSerializableExtra("growMedia");
		editPic = (EditText) findViewById(R.id.edt_pic);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		// 200 is the length at which the watcher starts warning.
		editPic.addTextChangedListener(new MaxLengthWatcher(200, editPic));
		// The query string asks for a width x height thumbnail. For video it asks for the frame at
		// offset 0 as a jpg.
		if (growMedia.getMediaType() == MediaType.PICT) {
			format = "?imageView2/1/w/" + width
					+ "/h/" + height
					+ "/format/png";
		} else if (growMedia.getMediaType() == MediaType.VIDEO) {
			format = "?vframe/jpg/offset/0/w/" + width + "/h/" + height;
		}

		// An existing description is loaded as editable text; otherwise the hint matches the media
		// type.
		if (!TextUtils.isEmpty(growMedia.getDesc())) {
			editPic.setText(growMedia.getDesc());
		} else {
			if (growMedia.getMediaType() == MediaType.VIDEO) {
				editPic.setHint("说说这个视频的故事（200字以内）");
			} else {
				editPic.setHint("说说这张照片的故事（200字以内）");
			}
		}

		ImageLoader.getInstance().displayImage(growMedia.getUrl() + format,
				iv_pic, ImageUtils.DIO_DOWN);
	}

	@Override
	public void onclickRightNext() {
		super.onclickRightNext();
		String content = editPic.getText().toString().trim();
		// Trimming first means input made only of spaces counts as empty, so nothing is sent.
		if (!TextUtils.isEmpty(content)) {
			getService().getGrowTimeManager().editMediaInfo(growMedia.getId(),
					content);
		} else {
			showToast("请输入编辑内容");
		}
	}

	public void onEventMainThread(ResultEvent event) {
		// The progress dialog is dismissed even when isActivity is false.
		disProgressDialog();

		if (isActivity) {
			switch (event.getEvent()) {
			case EDIT_MEDIA_SUCCESS:
				Intent intent = new Intent();
				// The returned text is read again from the field when the reply arrives, trimmed
				// the same way as the value that was sent.
				intent.putExtra("desc", editPic.getText().toString().trim());
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case EDIT_MEDIA_FAILED:

				showToast(event.getMsg());
				showAndSaveLog(TAG, "编辑图片失败" + event.getMsg(), false);
				break;
			}
		}
	}

	/**
	 * Only warns: every change while the text is at or above maxLen characters shows a toast, and
	 * the text is left as typed.
	 */
	public class MaxLengthWatcher implements TextWatcher {
		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = editText.getText();
			int len = editable.length();

			if (len >= maxLen) {
				showToast(getResources().getString(R.string.edit_number_count));
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without a result; only a saved edit answers RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
