/*
 * Defines the contract for filling a K-line price detail panel. For each of four slots a subclass
 * writes a label into one TextView and, given an index and a DataParse, the matching value into
 * another, plus one type label.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.res.Resources;
import android.widget.TextView;

import com.velsavia.kdproject.kline.bean.DataParse;

/**
 * 自定义K 线价格详情，输入输出
 */
public abstract class AbsKLineMain
{
	/**
	 * Package-visible, so subclasses in this package can read it directly.
	 */
	Resources resources;

	public AbsKLineMain(Resources resources)
	{
		super();
		this.resources = resources;
	}


	public abstract void updateKey1(TextView imputKey);

	public abstract void updateValue1(TextView textView, int index,
			DataParse entity);

	public abstract void updateKey2(TextView imputKey);

	public abstract void updateValue2(TextView textView, int index,
			DataParse entity);

	public abstract void updateKey3(TextView imputKey);

	public abstract void updateValue3(TextView textView, int index,
			DataParse entity);

	
	public abstract void updateKey4(TextView imputKey);

	public abstract void updateValue4(TextView textView, int index,
			DataParse entity);

	
	public abstract void updateType(TextView imputKey);
	
}
