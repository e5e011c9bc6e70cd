package com.tordavel;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ZenneRa.AnySoftKeyboard;

import java.util.ArrayList;
import java.util.List;

public class MyView extends View implements Runnable {
	private static final int POINT_MAX = 1024;
	public Handler runner = new Handler();
	private static Bitmap mBitmap;
	public Paint mPaint = new Paint();
	private boolean toClean;

	private Canvas mCanvas;
	private GestureDetector mDetector;
	private Path mpath;

	private Rect rDst;

	private int countPoint;
	private short points[];
	private float lastX;
	private float lastY;

	private Paint mBitmapPaint;
	private String candidateString;
	private int candnb;

	private static final boolean DEBUG = true;

	private AnySoftKeyboard mService;

	private kzimehwr mypen;
	private int res;
	private char range;
	private byte dbpath[];

	

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(9);

		mBitmapPaint = new Paint();

		countPoint = 0;
		points = new short[POINT_MAX * 2];

		rDst = new Rect();
		mpath = new Path();
		dbpath = new byte[256];
		{
			String resFilePath = "/sdcard/kzimehwr.bin";
			// null-terminated path for the native recognizer
			for (int i = 0; i < resFilePath.length(); i++)
				dbpath[i] = (byte) resFilePath.charAt(i);
			dbpath[resFilePath.length()] = 0;
			mypen = new kzimehwr();
			res = mypen.FBInitDict(dbpath);
			if (res < 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			      builder.setTitle("kpen dict not find");
			      builder.setMessage(resFilePath+" can not be found!");
			      builder.setCancelable(true);
				// a service has no activity window: the dialog waits for this view's window
				// and is attached to its token, as the keyboard's own dialogs are
				post(new Runnable() {
					public void run() {
						AlertDialog dialog = builder.create();
						Window window = dialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.token = getWindowToken();
						lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
						window.setAttributes(lp);
						window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						dialog.show();
					}
				});
			}

		}

		mService = (AnySoftKeyboard) context;
		range = '\u030f';

		setBackgroundColor(Color.TRANSPARENT);
	}

	public void onDestroy() {
		runner.removeCallbacks(this);
		mypen.FBUnInitDict();
	}

	@Override
	public final void run() {
		if (toClean) {
			pushPoint(-1, -1);
			char text[]=new char[64];
			candnb=0;
			text[0]='\u0001';
			candnb = mypen.FBRecognize(points, countPoint*2, 10, range, text);
			text[candnb]=0;			
			candidateString=new String(text);
			countPoint=0;
			toClean = false;
			clean();
		}
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawColor(Color.rgb(204,204,204));
		}
		canvas.drawBitmap(mBitmap, 0, (canvas.getHeight()-this.getHeight()), mBitmapPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int _x = (int) event.getX();
		int _y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			toClean = false;
			lastX = event.getX();
			lastY = event.getY() - 1;

			pushPoint(_x, _y);
			drawPoints(event, _x, _y);

			runner.removeCallbacks(this);
			break;
		case MotionEvent.ACTION_UP:
			pushPoint(_x, _y);

			pushPoint(-1, 0);
			drawPoints(event, _x, _y);
			toClean = true;
			// recognize once the pen has been lifted for a while
			runner.postDelayed(this, 600);
			break;
		default:
			pushPoint(_x, _y);
			drawPoints(event, _x, _y);
			lastX = _x;
			lastY = _y;
			break;

		}
		return true;
	}

	private final void drawPoints(MotionEvent event, int _x, int _y) {
		int mx = (int) lastX;
		int my = (int) lastY;

		rDst.left = mx;
		rDst.right = mx;
		rDst.top = my;
		rDst.bottom = my;

		int size = event.getHistorySize();
		for (int i = 0; i < size; i++) {
			int sx = (int) event.getHistoricalX(i);
			sx = (sx + mx) >> 1;
			int sy = (int) event.getHistoricalY(i);
			sy = (sy + my) >> 1;
			if (sx == mx)
				continue;
			if (sy == my)
				continue;
			mpath.moveTo(mx, my);
			mpath.lineTo(sx, sy);
			if (sx < rDst.left)
				rDst.left = sx;
			if (sx > rDst.right)
				rDst.right = sx;
			if (sy < rDst.top)
				rDst.top = sy;
			if (sy > rDst.bottom)
				rDst.bottom = sy;
			mx = sx;
			my = sy;
		}
		mpath.moveTo(mx, my);
		mpath.lineTo(_x, _y);
		if (_x < rDst.left)
			rDst.left = _x;
		if (_x > rDst.right)
			rDst.right = _x;
		if (_y < rDst.top)
			rDst.top = _y;
		if (_y > rDst.bottom)
			rDst.bottom = _y;

		mCanvas.drawPath(mpath, mPaint);
		mpath.reset();

		rDst.left -= 5;
		rDst.top -= 5;
		rDst.right += 5;
		rDst.bottom += 5;
		invalidate();
	}

	private final void pushPoint(int _x, int _y) {
		int os = (countPoint << 1);
		if (os + 1 <= (POINT_MAX << 1) - 1) {
			points[os] = (short) _x;
			points[os + 1] = (short) _y;
			countPoint++;
		}
	}

	public final void clean() {
		mCanvas.drawColor(Color.rgb(204,204,204));
		if (candidateString!=null){
			mBitmapPaint.setColor(Color.BLACK);
			mBitmapPaint.setTextSize(20);
			
			List <CharSequence> sequencelist=new ArrayList<CharSequence>();
			for(int i=0;i<candnb;i++){
				sequencelist.add(candidateString.subSequence(i, i+1));
			}
			mService.getCandidate().setSuggestions(sequencelist, false, 
			        true, false);
			mService.setCandidatesViewShown(true);
		}
		invalidate(0, 0, getWidth(), getHeight());
	}
	public void delBmp(){
		mBitmap=null;
	}
}
