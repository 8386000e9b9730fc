/*
 * Lets the signed-in user write feedback with a contact way and submit it on a background thread.
 * onCreate binds the views and routes clicks on the commit and back buttons, the edit area and the
 * email and phone texts to one FeedbackClickListener. It fills the greeting and name texts from
 * MyApplication.phone. submitFeedback puts uid, content and contactWay into a map and starts
 * FeedbackSubmitTask on a new Thread with it and a caller-supplied Handler.
 */
package com.lanrovik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity 
{
	EditText feedbackEdit;
	EditText contactEdit;

	TextView emailView;
	TextView phoneView;
	TextView commitView;
	TextView hintView,nameView;
	

	ImageButton backButton;

	String greetingText;
	
	RelativeLayout editLayout;
	View feedbackView,dividerView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        feedbackEdit = (EditText) findViewById(R.id.et_feedback);
        contactEdit = (EditText) findViewById(R.id.et_contact_way);
    
        commitView = (TextView) findViewById(R.id.btn_commit);
        commitView.setOnClickListener(clickListener);
        backButton = (ImageButton) findViewById(R.id.id_top_back);
        backButton.setOnClickListener(clickListener);
        
        hintView = (TextView)findViewById(R.id.activity_feedback_tv_hint);
        emailView = (TextView)findViewById(R.id.activity_feedback_tv_email);
        phoneView = (TextView)findViewById(R.id.activity_feedback_tv_phone);
        dividerView = findViewById(R.id.activity_feedback_view_line);
        // This divider is drawn with software rendering instead of a hardware layer.
        dividerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        editLayout = (RelativeLayout)findViewById(R.id.activity_feedback_rela_edit);
        nameView =(TextView)findViewById(R.id.activity_feedback_tv_Rico);

        editLayout.setOnClickListener(clickListener);
        emailView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
        feedbackView = findViewById(R.id.activity_feedback_view);
        
        // The greeting is MyApplication.phone wrapped in a fixed escaped text, built once here, so
        // a later change to the phone number is not reflected until the screen is recreated.
        greetingText = "\u201c"+MyApplication.phone
        		+"\u201d\u4f60\u597d\uff0c\u8bf7\u544a\u8bc9\u6211\u4f60\u9047\u5230\u7684\u95ee\u9898\u6216\u5bf9\u6211\u4eec\u7684\u5efa\u8bae\uff0c\u6211\u4f1a\u7b2c\u4e00\u65f6\u95f4\u67e5\u770b\u5e76\u5c3d\u5feb\u56de\u590d\u4f60\u3002";
        hintView.setText(greetingText);
        nameView.setText(MyApplication.phone);
        
        // Focus changes on the contact field go to ContactFocusListener, which is given this
        // activity.
        contactEdit.setOnFocusChangeListener(new ContactFocusListener(this));
    }
	
	/**
	 * Although declared below onCreate, this field is initialized when the activity is
	 * constructed, so it is ready when onCreate attaches it.
	 */
	View.OnClickListener clickListener = new FeedbackClickListener(this);

	// Message codes
	protected static final int MSG_CODE_11 = 11;
	protected static final int MSG_CODE_12 = 12;
	
	/**
	 * submitHandler is a FeedbackHandler built with this activity and is one Handler a caller can
	 * pass to submitFeedback.
	 */
	Handler submitHandler = new FeedbackHandler(this);
	/**
	 * The handler argument is passed straight to FeedbackSubmitTask; it is not required to be
	 * submitHandler.
	 */
	protected void submitFeedback(String content, String contactWay, Handler handler) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.uid);
		params.put("content", content);
		params.put("contactWay", contactWay);

		
		new Thread(new FeedbackSubmitTask(this, params, handler)).start();
	}

}
