/*
 * Hosts a full-screen web payment page for one order and reports how it was closed. onCreate signs
 * the order, triple-DES encrypts its encoded form and loads the pay page with cipher, token and
 * sign query parameters. The page calls back through the "gameplus" JavaScript bridge, and the
 * bridge, window.close() and the back-key dialog all close the page through finish(code, orderid).
 * That method reads the static event listener, so the caller must set it before starting the
 * activity. Links with schemes other than http or https are passed to other apps as intents.
 */
package com.galmera.gameplus.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velrizo.sdk.GHomeWXPayHandler;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.security.DESUtil;
import com.drarevio.ui.WebViewGsk;

import java.net.URLDecoder;

public class PayActivity extends Activity 
{

	private static final String TAG = "PayActivity";
	private WebViewGsk mWebView;
	private ProgressDialog mProgressBar;
	
	/**
	 * Static, so the caller can install it before the activity exists; finish(int, String) reads
	 * it at close time, and each new assignment replaces the previous listener.
	 */
	public static ExitPayActivityEvent event = null;
	
	public interface ExitPayActivityEvent
	{
		public void onEvent(int code, String orderid);
	}
	
	/**
	 * Page script reaches this as gameplus.closeWindow(code, orderid) on a bridge thread, which is
	 * why finish(int, String) posts its work to the UI thread.
	 */
	@JavascriptInterface
	public void closeWindow(int code, String orderid)
	{
		Log.debug(TAG, "web calling: closeWindow, code="+ code+", orderId="+ orderid);
		finish(code, orderid);
	}
	
	@JavascriptInterface
	public void goBack()
	{
		// 网页经 JS 桥在其线程调用，WebView 只能在 UI 线程操作
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mWebView.canGoBack())
				{
					Log.debug(TAG, "WebView goBack");
					mWebView.goBack();
				}
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.debug(TAG, "PayActivity onCreate start");
		super.onCreate(savedInstanceState); 
		Log.debug(TAG, "PayActivity onCreate1");
		// Paired with destroy() in onDestroy, so the handler is active for the lifetime of this
		// activity.
		GHomeWXPayHandler.getInstance().handle();
		
		// Must run before any content is added, because requestWindowFeature only takes effect
		// then; it also creates mWebView, which the load below needs.
		initUI();

		OrderModel orderData = (OrderModel) this.getIntent().getSerializableExtra("orderData");
		// Without an orderData extra nothing is loaded and the page stays blank.
		if(orderData != null){

			// The signature covers getString(), while the cipher is built from getEncodeString();
			// the two strings are not the same call.
			String sign = SignUtil.sign(orderData.getString());
			String desData = "";
			try {
				// If encryption throws, desData stays empty and the page is still loaded, without
				// cipher data.
				desData = DESUtil.des3encrypt(orderData.getEncodeString(), Config.RANDOM_KEY);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		       // The cipher is encoded because it is placed inside a query parameter.
		       String url = RequestConstant.getPayWeb()+"?cipher="+EncoderUtil.encode(desData)+"&token="+Config.TOKEN+"&sign="+sign;
			mWebView.loadUrl(url);
		}
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initUI(){
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mWebView = new WebViewGsk (this);
		WebViewGsk.setLoadingEnable(false);//不显示前面的加载中
		WebSettings webSetting = mWebView.getSettings();
		// Passwords and form input typed on the pay page are not stored by the WebView.
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(true);
		webSetting.setJavaScriptEnabled(true);
		// Exposes this activity to script as "gameplus"; on API 17 and later only its
		// @JavascriptInterface methods, closeWindow and goBack, can be called.
		mWebView.addJavascriptInterface(this, "gameplus");

		//其他细节操作
		mWebView.setWebViewClient(new MyWebViewClient()); 
		//让一些 HTML 页面上的按钮能执行 javascript 里的 window.close() 功能。
		//如果不实现该方法, 则按钮无反应(每点一次,产生一条错误信息).
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
		mWebView.setVerticalScrollBarEnabled(false);//垂直不显示
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);
		// Downloads are not fetched in the app; the URL goes to an app-market handler, and if none
		// is installed it is only logged.
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);  
				i.addCategory(Intent.CATEGORY_APP_MARKET);
				i.setData(Uri.parse(url));
				try {
					PayActivity.this.startActivity(i);  
				} catch (ActivityNotFoundException e) {
					Log.error(TAG, "no app market for " + url);
				}
			}
		});
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);  
        addContentView(mWebView, params);
        addProgressbar();	
	}
	
	protected void addProgressbar()
	{
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setMessage("加载中, 请稍候...");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{             
		boolean r;
		
		// The WebView gets the back key first; if it doesn't consume it, a confirm dialog asks
		// whether to leave the payment.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{            
			//在要处理的逻辑后边一定要 return true, 
			//如果是false, 系统还是会处理:当webview没有焦点时屏幕不能滚动.
			if (mWebView != null && mWebView.doBackKeyClick()) 
			{
				r = true;

			} 
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否结束支付返回游戏？")
					   .setCancelable(false)
				       .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				           	public void onClick(DialogInterface dialog, int id) {
				           		// Reports code 0 with a null order id, which the listener set in
				           		// PayImpl treats as a failed payment.
				           		finish(0, null);
				           	}
				       })
				       .setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
				           	public void onClick(DialogInterface dialog, int id) {
				           			dialog.cancel();
				           	}
				       });
				final AlertDialog alert = builder.create();
				alert.show();
				
				// Both branches return true so the system never closes the activity on its own,
				// which would bypass the listener.
				r = true;
			}           
		} 
		else
			r = super.onKeyDown(keyCode, event);             
			
		return r;    
	} 
	
	@Override
	protected void onDestroy() 
	{
		Log.debug(TAG, "PayActivity onDestroy");
		GHomeWXPayHandler.getInstance().destroy();
		// initUI always creates mProgressBar in onCreate, so it is non-null here.
		mProgressBar.dismiss();
		super.onDestroy();               
	}    

	private class MyWebViewClient extends WebViewClient 
	{  
        @Override          
        public void onReceivedError(WebView view, int errorCode, 
        		String description, String failingUrl) 
        {      
        	String errorHtml = "<html><head>" 
        			+ "<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head>"          
        			+ "<body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>";  

        	// On any load error the page is replaced with a static network-timeout message.
        	mWebView.loadData(errorHtml, "text/html; charset=UTF-8", "UTF-8");         
        }
        
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Uri query_string = Uri.parse(url);
        	String query_scheme = query_string.getScheme();
			// http and https URLs stay in this WebView; any other scheme goes to the system as a
			// browsable VIEW intent.
			if (url.startsWith("http:") || url.startsWith("https:"))
			{
				view.loadUrl(url);
			}
			else
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, query_string);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing component and selector leaves only the URI and the BROWSABLE
					// category to decide which app handles the intent.
					intent.setComponent(null);
					intent.setSelector(null);
					// For an sms link with a body, for example "sms:12345?body=hi%20there", this
					// splits into "sms:12345" and "hi%20there", and the decoded "hi there" is sent
					// as sms_body with a SENDTO intent.
					String[] body = url.split("\\?body="); 
					if (query_scheme.equalsIgnoreCase("sms") && body.length > 1)
					{
						intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(body[0]));
						intent.putExtra("sms_body", URLDecoder.decode(body[1]));  
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					}
					// Any failure here, such as no app for the scheme, is swallowed and the link
					// is ignored.
					view.getContext().startActivity(intent);  
				}
				catch (Exception e)
				{
				}
			}

			// Always true, so the WebView never navigates by itself; http and https pages are
			// loaded explicitly above.
			return true;
		}
	} 

	private class MyWebChromeClient extends WebChromeClient 
	{  
        @Override          
        public void onCloseWindow(WebView window) 
        {      
        	Log.debug(TAG, "PayActivity onCloseWindow");
        	// Reached when page script calls window.close(); it is reported like the back dialog,
        	// with code 0 and no order id.
        	finish(0, null);
        }
        
        /**
         * The result is settled by exactly one outcome: OK confirms, while Cancel and dismissing
         * the dialog both cancel, so page script is not left waiting.
         */
        @Override   
		   public boolean onJsConfirm(WebView view,String url,
		   			String message,final JsResult result)
		   {        
		  
			   AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());         
			   builder.setTitle("请确认").setMessage(message)   //设置网页中的提示信息显示出来           
			   
			   		  .setPositiveButton("确定",new DialogInterface.OnClickListener() {
			   		  
			   		   public void onClick(DialogInterface dialog, int which) 
			   		   {   
			   		    result.confirm();                             
			   		   }                 
			   		  })
			   		  
			   		 .setNeutralButton("取消", new  DialogInterface.OnClickListener() {
			   		  
			   		  public void onClick(DialogInterface dialog, int which) 
			   		  { 
			   		  result.cancel();            
			   		  } 
			   		  });             
			   		 builder.setOnCancelListener(new DialogInterface.OnCancelListener() {      
			   	        public void onCancel(DialogInterface dialog) 
			   	        {       result.cancel(); }          
			   		 });      
			   		 builder.show();         
			   		 return true;       
		   }
        
		   @Override            
		   public boolean onJsAlert(WebView view,String url,String message, 
				   final JsResult result) 
		   {                             
			   //alert()的内容以Toast显示,不弹出对话框
			   if (message != null)
			   {
				   ToastUtil.showMessage(PayActivity.this, message);
			   }
			   
			   // Alerts appear as toasts, and the result is cancelled at once so the script
			   // continues without waiting.
			   result.cancel();                    
			   //给js返回:result.cancel() 使alert 消息不再向前捅了...
			   return true; 
		   }
		  
	}
	
	/**
	 * This overload is separate from Activity.finish(); it runs on the UI thread so the JS bridge
	 * can call it, and it notifies the listener before the activity closes.
	 */
	public void finish(final int code, final String orderid)
	{
		this.runOnUiThread(new Runnable() 
    	{                  
			@Override                  
			public void run() 
			{
				if (event != null) event.onEvent(code, orderid);
				Log.debug(TAG, "PayActivity finish");
				PayActivity.this.finish(); 
			}
    	});
	}
}
