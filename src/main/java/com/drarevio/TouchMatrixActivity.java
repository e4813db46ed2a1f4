/*
 * Shows a TouchMatrix input screen with four HTML text areas and a back button, and reports what
 * happens through a static TouchMatrixEventListener. Outside code sets the listener before launch,
 * then reaches the running screen through getInstance to change texts, show errors or mark a wrong
 * password. Each text setter renders HTML with drawable icons and rewraps its links so that a
 * click closes the screen and passes the URL to the listener. Every other exit goes through
 * finish, which reports a cancel unless a link click set skipUserCancelCallback.
 */
package com.drarevio;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevio.ui.TouchMatrix;
import com.drarevio.utils.ResourceHelper;

import java.util.ArrayList;

public class TouchMatrixActivity extends Activity {

	/**
	 * Set to the most recently created activity in onCreate and returned by getInstance; it keeps
	 * that value after the activity finishes.
	 */
	static TouchMatrixActivity instance;
	/**
	 * Static so it can be set before the activity exists; onCreate hands it to the matrix view and
	 * fires onTouchMatrixWillShown, so set it before starting the activity.
	 */
	static TouchMatrix.TouchMatrixEventListener touchMatrixEventListener;

	TouchMatrix touchMatrix;

	Button btnBack;
	TextView txtTitle;
	TextView txtTip;
	TextView txtMessage;
	TextView txtFooter;
	
	/**
	 * Set when a link click ends the screen so finish does not also report a user cancel.
	 */
	boolean skipUserCancelCallback = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getId(this, "R.layout.youyun_activity_touch_matrix"));
		
	    instance = this;
	    
	    touchMatrix = (TouchMatrix)findViewById(ResourceHelper.getId(this, "R.id.touch_matrix"));
	    touchMatrix.setTouchMatrixEventListener(touchMatrixEventListener);
	    
	    btnBack =(Button)findViewById(ResourceHelper.getId(this, "R.id.btn_back"));
	    
	    txtTitle = (TextView)findViewById(ResourceHelper.getId(this, "R.id.txt_title"));
	    txtTitle.setMovementMethod(LinkMovementMethod.getInstance());

	    txtTip = (TextView)findViewById(ResourceHelper.getId(this, "R.id.txt_tip"));
	    txtTip.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    txtMessage = (TextView)findViewById(ResourceHelper.getId(this, "R.id.txt_message"));
	    txtMessage.setMovementMethod(LinkMovementMethod.getInstance());

	    txtFooter = (TextView)findViewById(ResourceHelper.getId(this, "R.id.txt_footer"));
	    txtFooter.setMovementMethod(LinkMovementMethod.getInstance());

	    
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if (touchMatrixEventListener != null) {
			touchMatrixEventListener.onTouchMatrixWillShown();
		}
	}
	
	public static TouchMatrixActivity getInstance() {
		return instance;
	}
	
	public void showBackButton(boolean isShown) {
		btnBack.setVisibility(isShown ? View.VISIBLE : View.GONE);
	}
	
	public void showError(String key, String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	public void setTitle(String title) {
		// Img tags are resolved by getIconForHtmlText at the view's current height; the spans are
		// then rewritten so link clicks reach the listener.
		txtTitle.setText(Html.fromHtml(title, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtTitle.getHeight());
			}
		}, null));
		observeUrlClick(txtTitle);
	}

	public void setTip(String title) {
		txtTip.setText(Html.fromHtml(title, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtTip.getHeight());
			}
		}, null));
		observeUrlClick(txtTip);
	}
	
	public void setMessage(String message) {
		txtMessage.setText(Html.fromHtml(message, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtMessage.getHeight());
			}
		}, null));
		observeUrlClick(txtMessage);
	}

	public void setFooter(String title) {
		txtFooter.setText(Html.fromHtml(title, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtFooter.getHeight());
			}
		}, null));
		observeUrlClick(txtFooter);
	}

	
	public void showPasswordErrorMark() {
		touchMatrix.showPasswordErrorMark();
	}
	
	public static void setTouchMatrixEventListener(TouchMatrix.TouchMatrixEventListener touchMatrixEventListener) {
		TouchMatrixActivity.touchMatrixEventListener = touchMatrixEventListener;
	}

	/**
	 * Looks up the img source as a drawable resource name in this package; an unknown name gives
	 * id 0 and null. With height 48 the icon is 48 by 48 to match the text; before layout the
	 * height is 0, so the icon's own size is used.
	 */
	Drawable getIconForHtmlText(String text, int height) {
		int resId = getResources().getIdentifier(text, "drawable", getPackageName());
		if (resId == 0) {
			return null;
		}

		// load icon
		Drawable icon = getResources().getDrawable(resId);
		if (icon == null) {
			return null;
		}

		// set bounds
		if (height > 0) {
			icon.setBounds(0, 0, height, height);
		} else {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		}

		return icon;
	}

	void replaceURLSpan() {
		
	}
	
	// replaces URL spans with ones that report link clicks to the listener
	void observeUrlClick(TextView textView) {
		
	    // Holds one span with its range and flags so it can be put back after every span is
	    // removed.
	    class SpanInfo {
	    	public int Start;
	    	public int End;
	    	public int Flags;
	    	public Object Span;
	    }
	    
	    ArrayList<SpanInfo> spanList = new ArrayList<SpanInfo>();
	    CharSequence text = textView.getText();
	    if (text instanceof Spannable) {
	        Spannable sp = (Spannable)text;
	        // Every span is collected, not only links, so all of them can be re-added in their
	        // original order.
	        Object[] oldSpans = sp.getSpans(0, text.length(), Object.class);

	        for (Object oldSpan : oldSpans) {
	          SpanInfo info = new SpanInfo();
	          info.Start = sp.getSpanStart(oldSpan);
	          info.End = sp.getSpanEnd(oldSpan);
	          info.Flags = sp.getSpanFlags(oldSpan);
	          if (oldSpan instanceof URLSpan) {
	        	  // The override does not call the default handler, so the URL does not open by
	        	  // itself and with no listener a click does nothing. Otherwise it flags the exit,
	        	  // closes the screen and then passes the URL to the listener.
	        	  info.Span = new URLSpan(((URLSpan)oldSpan).getURL()) {
	        		  
	        		  @Override
	        		  public void onClick(View widget) {
	        			  if (touchMatrixEventListener != null) {
	        				  skipUserCancelCallback = true;
	        				  finish();
	        				  touchMatrixEventListener.onLinkClick(getURL());
	        			  }
	        		  };
	        	  };
	          }
	          else {
	              info.Span = oldSpan;
	          }
	          spanList.add(info);
	        }

	        // All spans are removed before any is re-added, so the wrapped links take the place of
	        // the originals at the same start, end and flags.
	        for (Object oldOpan : oldSpans) {
		          sp.removeSpan(oldOpan);
		    }
	        
	        for (SpanInfo info : spanList) {
	          sp.setSpan(info.Span, info.Start, info.End, info.Flags);
	        }
	        
	    }
	    
	    textView.invalidate();
	    
			
	}

	@Override
	public void finish() {
		super.finish();

		// Reports result 1 with an empty string on every exit except a link click, including the
		// back button and the back key.
		if (touchMatrixEventListener != null && !skipUserCancelCallback) {
			touchMatrixEventListener.onTouchFinished(1,"");
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the back button is hidden the hardware back key is swallowed, so
		// showBackButton(false) also stops the user leaving this way.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && (btnBack.getVisibility() != View.VISIBLE)) {
			return true;
		}
		return super.onKeyDown(keyCode,  event);
	}

}
