package com.dorreto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that is always square, using its measured width as its height.
 */
public class MyTextView extends TextView
{
  public MyTextView(Context context)
  {
    super(context);
  }

  public MyTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MyTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The measured height is replaced by the width, whatever heightMeasureSpec allowed.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); // use width as height
  }
}
