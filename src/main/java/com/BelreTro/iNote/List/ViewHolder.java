package com.BelreTro.iNote.List;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one note row, kept in the row's tag so they are looked up once.
 */
public class ViewHolder {
	private ImageView ivType = null;
	private TextView tvTitle = null;
	private TextView tvContent = null;
	private TextView tvTime = null;

	public void setIvType(ImageView ivType) {
		this.ivType = ivType;
	}

	public ImageView getIvType() {
		return ivType;
	}

	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public void setTvContent(TextView tvContent) {
		this.tvContent = tvContent;
	}

	public TextView getTvContent() {
		return tvContent;
	}

	public void setTvTime(TextView tvTime) {
		this.tvTime = tvTime;
	}

	public TextView getTvTime() {
		return tvTime;
	}
}
