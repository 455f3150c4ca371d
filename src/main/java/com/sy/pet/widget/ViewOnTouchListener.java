/*
 * Drags a touched view and moves a companion button by the same offset, keeping the view inside
 * the area given through setWidth, setHeight and setDensity. On ACTION_DOWN it resets other views
 * through clearEdit according to type, saves the raw pointer position and both margins, and
 * fetches the FrameLayout params, but only on the first down; later gestures reuse those params.
 * On ACTION_MOVE the pointer delta since the down is added to the saved margins and the params are
 * reapplied. onTouch returns false for every event, so the view's own touch handling still runs.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sy.momopet.ui.R;

public class ViewOnTouchListener implements View.OnTouchListener {
	private View mView;
	/**
	 * The button given at construction; its layout params must be FrameLayout params, since they
	 * are cast on the first down.
	 */
	private View mPushView;
	private ImageView chartletPushView;
	private ImageView rendPushView;
	private ImageView bubblePushView;
	private Context context;
	private View mView1,mView2;
	private int type;
	private boolean isscale=true;
	/**
	 * Margins saved at ACTION_DOWN; each move adds the total delta since the down to these rather
	 * than to the current margins, so a delta is never applied twice.
	 */
	int lastImgLeft;
	int lastImgTop;
	int lastPushBtnLeft;
	int lastPushBtnTop;
	FrameLayout.LayoutParams viewLP;
	FrameLayout.LayoutParams pushBtnLP;
	/**
	 * Raw pointer position at ACTION_DOWN; a down must come before any move, which reads it.
	 */
	Point pushPoint;
	private float density;
	private int chartletindex;
	private int readindex;
	private int bubbleindex;
    /**
     * Drag area in pixels, supplied by the caller; left at zero, the horizontal check can never
     * pass, so the view cannot move sideways.
     */
    int width;
    int height;
    
	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}
	/**
	 * @param context the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * @return the chartletPushView
	 */
	public ImageView getChartletPushView() {
		return chartletPushView;
	}
	/**
	 * @param chartletPushView the chartletPushView to set
	 */
	public void setChartletPushView(ImageView chartletPushView) {
		this.chartletPushView = chartletPushView;
	}
	/**
	 * @return the rendPushView
	 */
	public ImageView getRendPushView() {
		return rendPushView;
	}
	/**
	 * @param rendPushView the rendPushView to set
	 */
	public void setRendPushView(ImageView rendPushView) {
		this.rendPushView = rendPushView;
	}
	/**
	 * @return the bubblePushView
	 */
	public ImageView getBubblePushView() {
		return bubblePushView;
	}
	/**
	 * @param bubblePushView the bubblePushView to set
	 */
	public void setBubblePushView(ImageView bubblePushView) {
		this.bubblePushView = bubblePushView;
	}
	/**
	 * Width, height and density are used by the move checks and must be set through their setters
	 * before the first drag.
	 */
	public ViewOnTouchListener(View pushView) {
		this.mPushView = pushView;
	}
	public boolean isIsscale() {
		return isscale;
	}
	public void setIsscale(boolean isscale) {
		this.isscale = isscale;
	}
	/**
	 * Chooses the clearEdit branch run on each down; values other than 0, 1 and 2 change nothing.
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the mView1
	 */
	public View getmView1() {
		return mView1;
	}
	/**
	 * @param sourceEditView the mView1 to set
	 */
	public void setmView1(View sourceEditView) {
		this.mView1 = sourceEditView;
	}
	/**
	 * @return the mView2
	 */
	public View getmView2() {
		return mView2;
	}
	/**
	 * @param effectEditView the mView2 to set
	 */
	public void setmView2(View effectEditView) {
		this.mView2 = effectEditView;
	}

	/**
	 * @return the chartletindex
	 */
	public int getChartletindex() {
		return chartletindex;
	}
	/**
	 * @param chartletindex the chartletindex to set
	 */
	public void setChartletindex(int chartletindex) {
		this.chartletindex = chartletindex;
	}
	/**
	 * @return the readindex
	 */
	public int getReadindex() {
		return readindex;
	}
	/**
	 * @param readindex the readindex to set
	 */
	public void setReadindex(int readindex) {
		this.readindex = readindex;
	}
	/**
	 * @return the bubbleindex
	 */
	public int getBubbleindex() {
		return bubbleindex;
	}
	/**
	 * @param bubbleindex the bubbleindex to set
	 */
	public void setBubbleindex(int bubbleindex) {
		this.bubbleindex = bubbleindex;
	}
	
	public float getDensity() {
		return density;
	}
	public void setDensity(float density) {
		this.density = density;
	}
	
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Masking drops the pointer index bits; only the primary down and moves are handled, other
		// actions fall through.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mView = view;
			// Runs before this gesture's view gets its drag background, so the views from the last
			// edit are reset first.
			clearEdit();
			if (viewLP == null) {
				viewLP = (FrameLayout.LayoutParams) view.getLayoutParams();
			}
			if (pushBtnLP == null) {
				pushBtnLP = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
			}
			// Raw screen coordinates are used because changing the margins moves the view under
			// the finger, so coordinates relative to the view would shift during the drag.
			pushPoint = getRawPoint(event);
			lastImgLeft = viewLP.leftMargin;
			lastImgTop = viewLP.topMargin;
			lastPushBtnLeft = pushBtnLP.leftMargin;
			lastPushBtnTop = pushBtnLP.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			//促使推拽的按钮跟着垫片移动
			Point newPoint = getRawPoint(event);
			// Delta from the down point, e.g. down at x 300 and now at 340 gives moveX 40.
			float moveX = newPoint.x - pushPoint.x;
			float moveY = newPoint.y - pushPoint.y;
			/*	检测移动后的位置是否在有效的区域 否则取消 */
			//设置水平方向有效移动区域   不能移动到畫面的两侧之外
			if ((int)(lastImgLeft + moveX)>(-(view.getWidth()/2))&&
					(int)(lastImgLeft + moveX)<(width-view.getWidth()/2)) {
				// The button gets the same delta only when the view moves, so their relative
				// offset stays fixed; the two axes are checked separately, so a move blocked on
				// one can still slide on the other.
				viewLP.leftMargin = (int) (lastImgLeft + moveX);
				pushBtnLP.leftMargin = (int) (lastPushBtnLeft + moveX);
			}
			//设置垂直方向有效移动区域   不能移动到底部125dp的区域内
			Log.i("ViewOnTouchListener","(int) (lastImgTop + moveY)==>"+ (int) (lastImgTop + moveY));
			Log.i("ViewOnTouchListener","(height- (int) ((float) 125 * density) - (view.getHeight() / 2))==>"
			+ (height- (int) (125 * density) - (view.getHeight() / 2)));
		      // Example: height 1280, density 2 and a 200 px tall view give a bound of 1280 - 250
		      // - 100 = 930, so top margins from -99 to 929 pass.
		      if ((int) (lastImgTop + moveY)>(-(view.getHeight()/2))&&
		    		  (int) (lastImgTop + moveY)<(height- (int) (125 * density) - (view.getHeight() / 2))) {
		    	viewLP.topMargin = (int) (lastImgTop + moveY);
		    	pushBtnLP.topMargin = (int) (lastPushBtnTop + moveY);
			  }
			//把布局的参数设置给imageview和暄染按钮
		      view.setLayoutParams(viewLP);
		      mPushView.setLayoutParams(pushBtnLP);
		      // Every move gives the dragged view this background; a later down with type 0, 1 or
		      // 2 sets mView1 and mView2 back to toumingstyle.
		      mView.setBackgroundResource(R.drawable.baibiank);
			break;
			}
		return false;
	}
	
	/**
	 * Each of types 0, 1 and 2 resets the mView1 and mView2 backgrounds; type 0 shows
	 * chartletPushView while 1 and 2 hide it, and null views are skipped.
	 */
	private void clearEdit() {
		switch (type) {
		case 0:
			if (mView1 != null) {
				mView1.setBackgroundResource(R.drawable.toumingstyle);
			}
			if (mView2 != null) {
				mView2.setBackgroundResource(R.drawable.toumingstyle);
			}
			if (chartletPushView != null) {
				chartletPushView.setVisibility(View.VISIBLE);
			}
			break;

		case 1:
			if (mView1 != null) {
				mView1.setBackgroundResource(R.drawable.toumingstyle);
			}
			if (mView2 != null) {
				mView2.setBackgroundResource(R.drawable.toumingstyle);
			}
			if (chartletPushView != null) {
				chartletPushView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (mView1 != null) {
				mView1.setBackgroundResource(R.drawable.toumingstyle);
			}
			if (mView2 != null) {
				mView2.setBackgroundResource(R.drawable.toumingstyle);
			}
			if (chartletPushView != null) {
				chartletPushView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	private Bitmap decodeBitmap(int resid){
		return BitmapFactory.decodeResource(context.getResources(), resid);
	}
	
	// 给图片加上白色边框
	private Bitmap toConformBitmap(Bitmap bitmap) {
	    if (bitmap == null) {
	        return null;
	    } else {
	        
	            Paint paint = new Paint();
	            paint.setAntiAlias(true);
	            paint.setARGB(255, 255, 255, 255);
	            paint.setStrokeWidth(4);
	            int bitmapWidth =bitmap.getWidth();
	            int bitmapHeight = bitmap.getHeight();
	            Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
	            Canvas canvas = new Canvas(newBitmap);
	            canvas.drawBitmap(bitmap, 0, 0, null);
	            canvas.drawLine(0, 0, bitmapWidth, 0, paint);
	            canvas.drawLine(0, 0, 0, bitmapHeight, paint);
	            canvas.drawLine(bitmapWidth, 0, bitmapWidth, bitmapHeight, paint);
	            canvas.drawLine(0, bitmapHeight,bitmapWidth, bitmapHeight, paint);
	            canvas.save(Canvas.ALL_SAVE_FLAG);
	            canvas.restore();
	            return newBitmap;
	    }
	}

	/**
	 * Raw coordinates are truncated to whole pixels.
	 */
	private Point getRawPoint(MotionEvent event) {

		return new Point((int) event.getRawX(), (int) event.getRawY());
	}
}
