/*
 * Turns raw touch events into click analytics. Callers feed every MotionEvent of a gesture to a
 * report method. isClickEvent tracks the gesture in static fields, and only an ACTION_UP with
 * little movement passes. The touched view is then found by hit-testing down the hierarchy. It is
 * labelled by its text or content description, or by a class-and-index path, and sent through
 * EventLog as a click or long click. All callers share one gesture tracker, because its state is
 * static.
 */
package com.mirovik.eventcollection;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.log.Log;

import java.lang.reflect.Field;

public class EventViewUtil {

    private static final String TAG = EventViewUtil.class.getName();
    /**
     * Buffer that clear() empties after each hit test; getPath logs its contents.
     */
    static StringBuilder viewPos = new StringBuilder();
    /**
     * Gesture state written by isClickEvent: the down time, the last pointer position and the
     * total movement per axis since ACTION_DOWN.
     */
    static long startTime = 0;
    static long touchDuration;
    static float startX = 0;
    static float startY = 0;
    static float moveX = 0;
    static float moveY = 0;

    /**
     * Reports a click inside the given root view. Unlike the Activity overload, a view with no
     * text or description is only logged here, with its path, and no event is sent.
     */
    public static void report(View contentview, MotionEvent ev) {
        if (!isClickEvent(ev) || contentview == null) {
            return;
        }
        Log.debug(TAG, "view click report");
        View view = searchClickView(contentview, ev);
        EventViewUtil.clear();
        if (view != null) {
            String descString = "";
            if (view.getContentDescription() != null) {
                descString = view.getContentDescription().toString();
            }
            // Text overrides the content description even when the text is empty. A TextView with
            // description "Send" and empty text ends up with "" and takes the unlabelled branch.
            if ((view instanceof TextView) && ((TextView) view).getText() != null) {
                descString = ((TextView) view).getText().toString();
            }
            if (descString.equals("")) {
                if (EventViewUtil.getViewType(view)) {
                        Log.error(TAG, "current view doesn't have a content description.  " + view.toString());
	                Log.error(TAG, "current view is:" + EventViewUtil.getPath(view));
                }
            } else {
                Log.error(TAG, "current view is:" + descString);
                //click event
                if (view.isClickable() || hasOnTouchListener(view)) {
                    EventLog.onClick(descString);
                } else if (view.isLongClickable()) {
                    EventLog.onLongClick(descString);
                }
            }
        }
    }
    
    /**
     * Returns true only for an ACTION_UP whose movement since ACTION_DOWN stays within 50 pixels
     * on each axis. getAction also carries the pointer index for secondary pointers, so those
     * actions fall to the default and return false, as ACTION_CANCEL does.
     */
    private static boolean isClickEvent(MotionEvent event) {
        boolean isClick = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                moveX = 0;
                moveY = 0;
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement adds up the absolute step between successive MOVE events, so
                // back-and-forth motion accumulates. A step of +30 then -30 pixels in x totals 60,
                // and the gesture no longer counts as a click.
                moveX = moveX + Math.abs(event.getX() - startX);
                moveY = moveY + Math.abs(event.getY() - startY);
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchDuration = System.currentTimeMillis() - startTime;
                // Each axis is checked on its own, so 40 pixels in x plus 40 in y still counts as
                // a click.
                isClick = !(moveX > 50 || moveY > 50);
                break;
            default:
                isClick = false;
                break;
        }
        return isClick;
    }

    /**
     * Same flow as the View overload, but the search starts from the activity's content view. A
     * view with no label is still reported as a click, with its view path as the id.
     */
    public static void report(Activity activity,MotionEvent ev) {
        if (!isClickEvent(ev)||activity==null) {
            return;
        }
        Log.debug(TAG, "view click report");
        View view = searchClickView(activity.findViewById(android.R.id.content), ev);
        EventViewUtil.clear();
        if (view != null) {
            String descString = "";
            if (view.getContentDescription() != null) {
                descString = view.getContentDescription().toString();
            }
            if ((view instanceof TextView) && ((TextView) view).getText() != null) {
                descString = ((TextView) view).getText().toString();
            }
            if (descString.equals("")) {
                if (EventViewUtil.getViewType(view)) {
                        Log.error(TAG, "current view doesn't have a content description.  " + view.toString());
	                Log.error(TAG, "current view is:" + EventViewUtil.getPath(view));
                        EventLog.onClick(EventViewUtil.getPath(view));
                }
            } else {
                Log.error(TAG, "current view is:" + descString);
                //click event
                if (view.isClickable() || hasOnTouchListener(view)) {
                    EventLog.onClick(descString);
                } else if (view.isLongClickable()) {
                    EventLog.onLongClick(descString);
                }
            }
        }
    }

    /**
     * Depth-first hit test in screen coordinates. It returns null when v is null, not VISIBLE, or
     * not under the touch point. Children are tried from last to first, that is from the ones
     * drawn on top, and the first subtree that yields a clickable view wins. If none does, v
     * itself is returned even when it is not clickable, and the caller's own checks decide.
     */
    public static View searchClickView(View v, MotionEvent event) {
        if (v == null) {
            return null;
        }
        View canClickView = null;
        View tempView = null;
        if (isInClickView(v, event) && v.getVisibility() == View.VISIBLE) {
            if (v instanceof ViewGroup) {// 判断是否是ViewGroup
                ViewGroup viewGroup = ((ViewGroup) v);
                //首先判断ViewGroup是否可以响应用户点击事件
                canClickView = viewCanClick(v);
                // 遍历ViewGroup的所有点击子view
                int childCount = viewGroup.getChildCount();
                for (int i = childCount - 1; i >= 0; i--) {
                    View view = viewGroup.getChildAt(i);
                    tempView = searchClickView(view, event);
                    // A child's subtree can return that child itself even when it is not
                    // clickable, so this filter lets the search move on to the remaining siblings.
                    tempView = viewCanClick(tempView);
                    if (tempView != null) {
                        canClickView = tempView;
                        return canClickView;
                    }
                }
            }
            canClickView = v;
        }
        return canClickView;
    }
    
    /**
     * Any failure in the resource lookup is caught, even a Throwable, so building a path never
     * throws here.
     */
    public static String getId(View v){
        String idString = "no-id";
        if(v!=null){
            try{
                int id = v.getId();
                if(id==View.NO_ID){
                }else{
                    v.getResources().getResourceName(v.getId());
                }
            }catch (Resources.NotFoundException e) {
            }catch (Throwable e) {
            }
        }
        return idString;
    }
    
    /**
     * Builds a path from the view up to the root, innermost first, with one "ClassName[index]-"
     * segment for each view whose parent is a View. A TextView at child index 2 of a LinearLayout
     * that is itself child 0 gives "TextView[2]-LinearLayout[0]-" followed by the higher levels.
     * The loop stops at the first view whose parent is not a View, such as the top view of a
     * window.
     */
    public static String getPath(View v){
        View view = v;
        StringBuilder viewPath = new StringBuilder();
        do{
            if(EventViewUtil.getViewType(view)&&EventViewUtil.getViewParentType(view)){
                String className = view.getClass().getSimpleName();
                int position = ((ViewGroup)view.getParent()).indexOfChild(view);
                String idStr = EventViewUtil.getId(view);
                if(idStr==null||idStr.equals("no-id")){
                    viewPath.append(className+"["+position+"]-");
                }else{
                    viewPath.append(className+"["+position+"]"+"["+idStr+"]"+"-");
                }
            }
            if(!EventViewUtil.getViewParentType(view))break;
            view = (View) view.getParent();
        }while(view instanceof View);
        Log.debug("ViewEventUtilTest",viewPos.toString());
        return viewPath.toString();
    }
    
    /**
     * True when the view's parent is itself a View, which is false for the top view of a window.
     */
    private static boolean getViewParentType(View view) {
        if (view !=null && (view.getParent() instanceof View || view.getParent() instanceof ViewGroup)) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true for any non-null view.
     */
    private static boolean getViewType(View view){
        if (view !=null && (view instanceof View || view instanceof ViewGroup)) {
            return true;
        }
        return false;
    }
    
    public static void clear(){
        if(viewPos!=null){
            viewPos.delete(0,viewPos.length());
        }
    }

    /**
     * Returns the view when it reacts to clicks, long clicks or touch, and null otherwise or for
     * null input.
     */
    private static View viewCanClick(View view) {
        if (view == null) {
            return null;
        }
        if (view.isClickable() || view.isLongClickable() || hasOnTouchListener(view)) {
            return view;
        } else {
            return null;
        }
    }
    
    /**
     * Inclusive bounds check of the raw touch point against the view's on-screen rectangle. A view
     * at (100, 200) of size 50 by 40 accepts x from 100 to 150 and y from 200 to 240. ev must be
     * non-null.
     */
    public static boolean isInClickView(View view,MotionEvent ev){
        if(view==null){
            return false;
        }
        float x = ev.getRawX();
        float y = ev.getRawY();
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int iWidth = view.getWidth();
        int iHeight = view.getHeight();
        // 点击是否在这个控件区域内
        if (x >= viewX && x <= (viewX + iWidth) && y >= viewY && y <= (viewY + iHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Reads View's private mListenerInfo, then its mOnTouchListener, through reflection, as View
     * offers no public getter for the touch listener. A view that never had a listener set has no
     * ListenerInfo and gives false. Any reflection failure is only printed and also gives false.
     */
    public static boolean hasOnTouchListener(View view) {
        if (view == null) {
            return false;
        }
        boolean retrunValue = false;
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Field field = clazz.getDeclaredField("mListenerInfo");
            if (field != null) {
                field.setAccessible(true);
            }
            Object object = field.get(view);
            Class<?> jazz = Class.forName("android.view.View$ListenerInfo");
            Field mOnTouchListener = jazz.getDeclaredField("mOnTouchListener");
            if (mOnTouchListener != null && object != null) {
                mOnTouchListener.setAccessible(true);
                View.OnTouchListener myListener = (View.OnTouchListener) mOnTouchListener.get(object);
                if (myListener != null) {
                    retrunValue = true;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return retrunValue;

    }

}
