/*
 * Full-screen dialog shown while a payment order's status is still pending; touches outside it do
 * not cancel it. It is owned by a CheckPayOrderStatusThread. The close button, the return-to-game
 * button and the back key each report a payment failure through the owner's doCallback, which
 * dismisses this dialog and delivers the result. The return button stays unclickable and grey for
 * ten seconds and shows the seconds left before it can be pressed.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.impl.ErrorCodeUtil;

class CheckPayOrderStatusDialog extends Dialog implements View.OnClickListener {
	private int initLayoutId = 0;
	private Activity mActivity = null;
	
	private TextView    mCloseBtn = null;
	private CheckPayOrderStatusThread  mOwnerThread = null;

	public CheckPayOrderStatusDialog(Activity activity, CheckPayOrderStatusThread mThread ) {
		super(activity, ResourceFinder.getStyleId(activity, "gl_dialog_full_screen"));
		mActivity = activity;
		mOwnerThread = mThread;
		setOwnerActivity(activity);

		// The layout is chosen once, at construction, from the global orientation flag.
		if( Assembly.isPortrait ) {
			initLayoutId = ResourceFinder.getLayoutId(activity, "gl_pt_pay_check_order_status_portrait");
		}else{
			initLayoutId = ResourceFinder.getLayoutId(activity, "gl_pt_pay_check_order_status");
		}
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayoutId);

		mCloseBtn   = (TextView) findViewById(ResourceFinder.getId(mActivity,"order_close"));
		mCloseBtn.setOnClickListener(this);

		Button return_game_btn = (Button) findViewById(ResourceFinder.getId(mActivity, "gl_pay_check_order_status_return_game_btn_id"));
		return_game_btn.setOnClickListener(this);

		// Runs 10000 ms in 1000 ms ticks; a tick with 7400 ms left shows 7 in the button label.
		CountDown countDown = new CountDown(return_game_btn, 10000, 1000);
        countDown.start();
	}

    @Override
    public void onClick(View v) {
        v.getId();
        // Both buttons share this handler, so either one ends the wait with the pay-failed code
        // parsed from ErrorCodeUtil.
        mOwnerThread.doCallback(Integer.parseInt(ErrorCodeUtil.ERROR_PAY_FAILED), "支付失败，请稍后再试.");
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean isProcessed = false;
		
		// Back is consumed and treated like a button press; any other key goes to the default
		// handling.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			isProcessed = true;
			mOwnerThread.doCallback(Integer.parseInt(ErrorCodeUtil.ERROR_PAY_FAILED), "支付失败，请稍后再试.");
    	}else{
    		isProcessed = super.onKeyDown(keyCode, event);
    	}
		return isProcessed;
	}


	class CountDown extends CountDownTimer{
		private Button mButton;
		public CountDown(Button button, long millisInFuture,long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
            mButton = button;
        }  
        @Override  
        public void onTick(long millisUntilFinished ) {
			// Each tick reapplies the locked state, so the button stays unclickable and grey for
			// the whole countdown.
			mButton.setClickable(false);
			mButton.setBackgroundResource(ResourceFinder.getColorId(mActivity,"btn_grey_disable"));

			mButton.setText("返回游戏(" + millisUntilFinished / 1000 + ")");
        }  
        @Override  
        public void onFinish() {  
        	mButton.setText("返回游戏");
			mButton.setClickable(true);
			mButton.setBackgroundResource(ResourceFinder.getColorId(mActivity,"btn_red_bg"));
        }
    } 
}
