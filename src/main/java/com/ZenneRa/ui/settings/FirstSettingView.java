package com.ZenneRa.ui.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a 30 px grey strip along the bottom with four 10 px dots. The dot whose index equals
 * selectedIndex is white, the rest black.
 */
public class FirstSettingView extends View {
	public  FirstSettingView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public FirstSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paintWhite=new Paint();
		paintBlack=new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);//打开抗锯齿
		paintWhite.setStyle(Paint.Style.FILL);
		paintWhite.setColor(Color.WHITE);
		paintWhite.setAntiAlias(true);//打开抗锯齿
		paintBlack.setStyle(Paint.Style.FILL);
		paintBlack.setColor(Color.BLACK);
		paintBlack.setAntiAlias(true);//打开抗锯齿
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		wWidth=canvas.getWidth();
		wHight=canvas.getHeight();
		Rect rect = new Rect(0 ,wHight-30 ,wWidth ,wHight);
		canvas.drawRect(rect, paint);

		// page indicator dots along the bottom strip; the selected page is drawn white
		for (int i = 0; i < 4; i++) {
			if (i == selectedIndex) {
				// Dots are 30 px apart and centered on the view, e.g. width 480 gives x = 195,
				// 225, 255, 285.
				canvas.drawCircle(wWidth / 2 + (i * 30) - 45, wHight - 15, 10, paintWhite);
			} else {
				canvas.drawCircle(wWidth / 2 + (i * 30) - 45, wHight - 15, 10, paintBlack);
			}
		}
	}

	Canvas canvas;
	int wWidth,wHight;
	Paint paint;
	Paint paintWhite;
	Paint paintBlack;
	/**
	 * Page index set by FirstSettingActivity. Values outside 0..3 leave every dot black.
	 */
	int selectedIndex;
}
