/*
 * Phone-and-password login screen. onCreate gathers device details (telephony device id or a
 * generated UUID, screen size, model, OS release), and initViews then wires the listeners and
 * either registers the device or logs in. The server's device id is cached in the "deviceId"
 * SharedPreferences file. When it is missing, LanrovikApi.postDevice runs first, and handler case
 * 19 stores the returned id and calls login() if autoLogin is set. Passwords go through
 * DesCryptoHelper before LanrovikApi.login. The handler's replies close the dialog and re-enable
 * the button, or open MainTabActivity and finish the ActivityStack.
 */
package com.lanrovik.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DesCryptoHelper;
import com.lanrovik.util.DeviceIdProvider;
import com.lanrovik.util.InputValidator;
import com.lanrovik.util.LanrovikApi;

public class LoginActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText passwordInput;
  
	private Button loginButton;
	
    private TextView forgetButton;
    
    TextView testButton;
    private String deviceId;
    private String phone;
    protected String imei;
    private String phoneModel;
    private String osVersion;
    int screenWidth;
    int screenHeight;
    /**
     * Set when the activity is launched with phone/password extras, or when a login press or retry
     * had to register the device first; case 19 reads it to continue into login().
     */
    private boolean autoLogin = false;
    ProgressDialog progressDialog;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
        setLayoutParams(findViewById(R.id.view_top_my));
        
		progressDialog = new ProgressDialog(this);
		// Must follow construction because it configures this same dialog instance, including the
		// cancel button that re-enables loginButton.
		initProgressDialog();
		 
	 	TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null or throw (a SecurityException without phone-state
        // permission); either way a generated UUID becomes the imei.
        try {
			imei = tm.getDeviceId();
			if (imei == null) {
				imei = DeviceIdProvider.generateUuid();
			}
		} catch (Exception e) {  
			e.printStackTrace();  
			imei = DeviceIdProvider.generateUuid();
			AppLogger.debug("uuid", imei);
		}
        
        Display disp = getWindowManager().getDefaultDisplay();  
        // Pixel dimensions reported together with the model and OS release when the device is
        // registered.
        screenWidth = disp.getWidth();
        screenHeight = disp.getHeight();
        phoneModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
		
		initViews();
		
        ((ImageButton)findViewById(R.id.id_top_back)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
                finish();
			}
        });
	} 
	/**
	 * The intent extras are written into the fields before the device-id check at the end, because
	 * that check may call login(), which reads the fields.
	 */
	private void initViews(){
	    forgetButton = (TextView) findViewById(R.id.btn_login_forget);
	    loginButton = (Button) findViewById(R.id.btn_login_login);
	    phoneInput = (EditText) findViewById(R.id.et_login_phone);
	    passwordInput = (EditText) findViewById(R.id.et_login_password);
	    testButton = (TextView)findViewById(R.id.test_btn);
	    testButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// no test accounts configured
				if (testPhones.length == 0 || testPasswords.length < testPhones.length){
					return;
				}
				// The test button cycles through the parallel arrays. With phones {A,B,C}: an
				// empty field goes to A, A to B, B to C, and C wraps to A. Any other text leaves
				// the fields unchanged. With the current empty arrays, the guard above returns
				// first.
				if (phoneInput.getText().toString().equals("")|| phoneInput.getText().toString().equals(testPhones[testPhones.length-1])){
					phoneInput.setText(testPhones[0]);
					passwordInput.setText(testPasswords[0]);
					return;
				}
				for(int i = 0;i<testPhones.length-1;i++){
					if (phoneInput.getText().toString().equals(testPhones[i])){
						phoneInput.setText(testPhones[i+1]);
						passwordInput.setText(testPasswords[i+1]);
						return;
					}
				}
			}
	    	
	    });
	    final View loginView1 = findViewById(R.id.activity_login_view1);
	    final View loginView2 = findViewById(R.id.activity_login_view2);

	    phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					loginView1.setBackgroundColor(getResources().getColor(R.color.edit_put));
				} else {
					loginView1.setBackgroundColor(getResources().getColor(R.color.edit_hint));
				}
			}
		});

	    passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					loginView2.setBackgroundColor(getResources().getColor(R.color.edit_put));
				} else {
					loginView2.setBackgroundColor(getResources().getColor(R.color.edit_hint));
				}
			}
		});
	    
	    passwordInput.addTextChangedListener(new TextWatcher(){
	    	 
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            
	            // The login button is enabled only at six or more characters; at five it stays
	            // disabled.
	            if (s.length()>=6) {
	            	loginButton.setEnabled(true);
				}else {
					loginButton.setEnabled(false);
				}
	            
	        }
	 
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	 
	        }
	 
	        @Override
	        public void afterTextChanged(Editable s) {
	 
	        }
	 
	    });
	    
	    if (getIntent().hasExtra("phone")){
	    	phone = getIntent().getStringExtra("phone");
	    	passwordInput.setText(getIntent().getStringExtra("password"));
	    	phoneInput.setText(phone);
	    	autoLogin = true;
	    }else{
	    	autoLogin = false;
	    }
	    SharedPreferences sp = getSharedPreferences("deviceId", Context.MODE_PRIVATE);
		deviceId = sp.getString("deviceId", "");
		AppLogger.verbose("LoginActivity", "##" + deviceId);
	    // No cached id: the device is registered first, and case 19 logs in later if autoLogin is
	    // set. With a cached id and autoLogin, login runs immediately.
	    if (TextUtils.isEmpty(deviceId)) {
	    	LanrovikApi.postDevice(imei, phoneModel, osVersion, screenWidth, screenHeight, handler);
	    }else if (autoLogin){
	    	login();
	    }
	
	    loginButton.setOnClickListener(clickListener);
	    forgetButton.setOnClickListener(clickListener);

	}
	/**
	 * Sends the literal string "null" for any empty field, shows the dialog, encrypts the
	 * password, and posts it with the cached deviceId; the outcome arrives in the handler.
	 */
	public void login(){
	    String password;
	    String phone;
	    
		if (!passwordInput.getText().toString().equals("")){
	    	password = passwordInput.getText().toString();
	    }else{
	    	password = "null";
	    }
	    
	    if (!phoneInput.getText().toString().equals("")){
	    	phone = phoneInput.getText().toString();
	    }else{
	    	phone = "null";
	    }
		
		
		// The check avoids re-showing the dialog when login() runs from case 19 after a button
		// press has already shown it.
		if (!progressDialog.isShowing()){
			progressDialog.show();
		}
		
		try {
			password = DesCryptoHelper.encrypt(password,"CHANGEME");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LanrovikApi.login(phone, password, deviceId, handler);
		
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
            case R.id.btn_login_login: // 登录
            {
                String phone = phoneInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The button is disabled only after both InputValidator checks pass; the handler
                // re-enables it on every failure reply.
                if (!InputValidator.isPhoneDigits(phone)) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else if (!InputValidator.isValidPassword(password)) {
                	Toast.makeText(LoginActivity.this, "密码输入错误", Toast.LENGTH_SHORT).show();;
                }else {
                	loginButton.setEnabled(false);
                	
                	// No device id yet: registering and setting autoLogin makes case 19 log in
                	// using whatever the fields hold at that moment.
                	if ( deviceId == null || deviceId.equals("")){
                		LanrovikApi.postDevice(imei, phoneModel, osVersion, screenWidth, screenHeight,  handler);
                		autoLogin = true;
                	}else{
	            		String password2 = new String(passwordInput.getText().toString());
	            		try {
	            			password2 = DesCryptoHelper.encrypt(password2,"CHANGEME");
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	                	LanrovikApi.login(phoneInput.getText().toString(), password2, deviceId,  handler);
                	}
                	progressDialog.show();
                }
            }
                break;
        	case R.id.btn_login_forget: 
        	{
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);                 
                startActivity(intent);
                break;
        	}
			}
		}
	};
	
	/**
	 * These parallel arrays drive the test button; testPasswords must be at least as long as
	 * testPhones or the click does nothing.
	 */
	String[] testPhones = new String[0];
	
	String[] testPasswords = new String[0];

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
			case 6: // login succeeded
			{	
		        // The raw response string is passed to MainTabActivity as "httpResult" before
		        // ActivityStack finishes its tracked activities.
		        if(progressDialog.isShowing()){
		        	progressDialog.dismiss();
		        }
		        AppLogger.debug("Login", "succeed+"+msg.obj);
		        Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
		        intent.putExtra("httpResult",(String)msg.obj);
				startActivity(intent);
				ActivityStack.getInstance().finishAll();
			}
			break;
			case 18: // wrong phone number or password
			{
				// The dialog is hidden rather than dismissed, so the same instance can be shown on
				// the next attempt, and the button is re-enabled for a retry.
				if(progressDialog.isShowing()){
		        	progressDialog.hide();
		        }
				AppLogger.debug("LoginActivityhandle", "MSG_LOGIN_ACCOUNT_ERROR+"+msg.obj);
				Toast.makeText(LoginActivity.this,"手机号或密码错误", Toast.LENGTH_SHORT).show();
				loginButton.setEnabled(true);
			}
				break;
			case 17: // phone number not registered
			{
				if(progressDialog.isShowing()){
		        	progressDialog.hide();
		        }
				AppLogger.debug("LoginActivityhandle", "MSG_LOGIN_UNREGISTER+"+msg.obj);
				Toast.makeText(LoginActivity.this,"该手机号未注册", Toast.LENGTH_SHORT).show();
				loginButton.setEnabled(true);
				
			}
				break;
			case 7: // login failed, obj holds the message
			{
				if(progressDialog.isShowing()){
		        	progressDialog.hide();
		        }
				AppLogger.debug("LoginActivityhandle", "MSG_LOGIN_FAILED+"+msg.obj);
				Toast.makeText(LoginActivity.this,(String) msg.obj, Toast.LENGTH_SHORT).show();
				loginButton.setEnabled(true);
			}
				break;
			case 19: // device registered, obj holds the device id
				
				// Stored both in the field, for the login that follows, and in preferences, so
				// later launches skip registration; commit writes synchronously.
				deviceId = (String) msg.obj;
				AppLogger.debug("LoginActivityhandle", "MSG_DEVICE_SUCCEED"+ deviceId);
				
				SharedPreferences mPerferences = LoginActivity.this.getSharedPreferences("deviceId",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mPerferences.edit();//获取编辑器
				editor.putString("deviceId",deviceId);
				editor.commit();//提交
				
				if (autoLogin){
					login();
				}
				break;
			case 27: // retry device registration
			{
				// Registration is re-posted with autoLogin set, so a later case 19 goes straight
				// on to login.
				LanrovikApi.postDevice(imei, phoneModel, osVersion, screenWidth, screenHeight,  handler);
				autoLogin = true;
			}
				break;
			case 404: // server unreachable
				if(progressDialog.isShowing()){
		        	progressDialog.hide();
		        }
				Toast.makeText(LoginActivity.this,"服务器连接异常", Toast.LENGTH_SHORT).show();
				loginButton.setEnabled(true);
				break;
			}
			// Returning false lets the Handler's own handleMessage run, which does nothing here.
			return false;
		}
	});
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home item closes the screen like the top back button does.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	/**
	 * The dialog is non-cancelable, so the back key leaves it up. Its cancel button hides it and
	 * re-enables login, but a request already sent still delivers its reply to the handler.
	 */
	public void initProgressDialog(){
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("登录中，请稍候...");  
		progressDialog.setButton("取消",  new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.hide();
		        loginButton.setEnabled(true);
			}
		});
		progressDialog.setIndeterminate(false); 
		progressDialog.setCancelable(false); 
	}
}
