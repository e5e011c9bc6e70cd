/*
 * Handles touch gestures for a horizontal list by testing the event point against each child's
 * left, top, right and bottom bounds. A press highlights the touched child and asks the list's
 * handleDown whether to keep tracking. A tap plays feedback, reports the item to the list's click
 * and selection listeners and removes the highlight. A scroll adds the finger's horizontal
 * distance to scrollOffset and asks for a new layout, and a fling clears all highlights and passes
 * the velocity to handleFling. The listener reads and writes the list's package-level fields
 * directly.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * The list whose children, listeners, adapter, leftViewIndex and scrollOffset these callbacks
	 * read and change.
	 */
	final HorizontialListView listView;

	HorizontalListGestureListener(HorizontialListView parent) {
		listView = parent;
	}

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
    	 // Feedback plays on every tap, even one that lands between children.
    	 FeedbackManager.getInstance(listView.getContext()).playFeedback();
        Rect viewRect = new Rect();
        for(int i = 0; i < listView.getChildCount(); i++) {
           View child = listView.getChildAt(i);
           int left = child.getLeft();
           int right = child.getRight();
           int top = child.getTop();
           int bottom = child.getBottom();
           viewRect.set(left, top, right, bottom);
           if(viewRect.contains((int)event.getX(), (int)event.getY())) {
        	   if(listView.onItemClickListener != null){
        		   // The adapter position is leftViewIndex + 1 + i: with leftViewIndex 4 and the
        		   // third visible child (i is 2), the listeners get position 7 and the adapter's
        		   // id for position 7.
        		   listView.onItemClickListener.onItemClick(listView, child, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
        	   }
        	   
        	   if (listView.onItemSelectedListener != null) {
        		   
        		   listView.onItemSelectedListener.onItemSelected(listView, child, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
        	   }

        	   // Removes the pressed colour set in onDown.
        	   child.setBackgroundColor(Color.TRANSPARENT);
        	   break;
           }
        }
        return super.onSingleTapUp(event);
     }

    @Override
    public final boolean onDown(MotionEvent e) {
    	Rect viewRect = new Rect();
        for(int i = 0; i < listView.getChildCount(); i++){
           View child = listView.getChildAt(i);
           int left = child.getLeft();
           int right = child.getRight();
           int top = child.getTop();
           int bottom = child.getBottom();
           viewRect.set(left, top, right, bottom);
           if(viewRect.contains((int)e.getX(), (int)e.getY())){
        	   // Pressed highlight; a tap, scroll, fling or long press clears it again.
        	   child.setBackgroundColor(Color.rgb(0, 99, 144));
        	   break;
           }
        }
       
       // Its result is this callback's return value, which decides whether the detector keeps
       // handling the gesture.
       return listView.handleDown();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	Rect viewRect = new Rect();
        for(int i = 0; i < listView.getChildCount(); i++) {
           View child = listView.getChildAt(i);
           int left = child.getLeft();
           int right = child.getRight();
           int top = child.getTop();
           int bottom = child.getBottom();
           viewRect.set(left, top, right, bottom);
           // Clears every child rather than only the one under the finger.
           child.setBackgroundColor(Color.TRANSPARENT);
        }
        
       return listView.handleFling(velocityX);
    }


    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
       synchronized(listView) {
          // GestureDetector gives distanceX as previous x minus current x, so dragging left makes
          // the offset grow; the update happens while holding the list's monitor.
          listView.scrollOffset += (int) distanceX;
          
          Rect viewRect = new Rect();
          for(int i = 0; i < listView.getChildCount() ; i++) {
             View child = listView.getChildAt(i);
             int left = child.getLeft();
             int right = child.getRight();
             int top = child.getTop();
             int bottom = child.getBottom();
             viewRect.set(left, top, right, bottom);
             // Both events are checked for null before hit-testing; the child under the start
             // point or the current point loses its highlight.
             if (e1 != null && e2 != null){
                if(viewRect.contains((int)e2.getX(), (int)e2.getY()) || viewRect.contains((int)e1.getX(), (int)e1.getY())){
                   if (child != null) {
                	   child.setBackgroundColor(Color.TRANSPARENT);
                   }
                   
                   break;
                }
             }
          }
       }
       
       // Outside the lock, asks the list to lay out again so the changed offset can take effect.
       listView.requestLayout();

       return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    	Rect viewRect = new Rect();
        for(int i = 0; i < listView.getChildCount(); i++){
           View child = listView.getChildAt(i);
           int left = child.getLeft();
           int right = child.getRight();
           int top = child.getTop();
           int bottom = child.getBottom();
           viewRect.set(left, top, right, bottom);
           if(viewRect.contains((int)e.getX(), (int)e.getY())){
        	   child.setBackgroundColor(Color.TRANSPARENT);
        	   break;
           }
           super.onLongPress(e);
        }
    }

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// Always reports the confirmed tap as handled; the tap's work is done in onSingleTapUp.
		return true;
	}
}
