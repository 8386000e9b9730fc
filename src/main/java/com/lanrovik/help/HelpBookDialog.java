/*
 * Shows a full-width, non-cancelable help overlay whose layout depends on a type string and whose
 * position is set relative to an anchor view. A caller constructs it with a type, or with two
 * borrow counts, which fixes the type to borrow_book. It then calls showAboveView or
 * showBelowView, which size the top spacer, notify the listener with false, show the dialog and
 * animate the panel in. Tapping the ok image animates the panel out; when that ends the listener
 * gets true and the dialog dismisses. The search type differs: it first shows a second panel with
 * its own ok button.
 */
package com.lanrovik.help;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.AppLogger;

public class HelpBookDialog extends Dialog {

	public static final String TYPE_ADD_FRIEND="add_friend";
	public static final String TYPE_BORROW_BOOK="borrow_book";
	public static final String TYPE_NOTE_OR_SCAN="note_Or_scan";
	public static final String TYPE_SEARCH="search";
	public static final String TYPE_NEW_NOTE="new_note";
	/**
	 * An empty or unmatched type falls through to the default borrow layout in onCreate and skips
	 * the text setup in setupViews.
	 */
	private String type="";

	/**
	 * Shown only for the borrow_book type; the type-only constructor leaves both at 0.
	 */
	private String borrowOutText="0";
	private String borrowInText="0";
	
	TextView borrowInView;
	TextView borrowOutView;

	@BindView(R.id.help_book_view_top)
	View helpBookViewTop;
	@BindView(R.id.help_book_img_look)
	ImageView helpBookImgLook;
	@BindView(R.id.help_book_img_ok)
	ImageView helpBookImgOk;
	@BindView(R.id.help_book_rela)
	RelativeLayout help_book_rela;
	private Context context;
	private OnHelpStateListener listener;
	/**
	 * A tap acts only while this is true; it is cleared when an exit animation starts and set back
	 * when the first panel's exit animation ends.
	 */
	private boolean animating=true;

	public HelpBookDialog(Context context,String type,OnHelpStateListener listener) {
		super(context,R.style.HelpDialog);
		this.context=context;
		this.listener=listener;
		this.type=type;
	}
	public HelpBookDialog(Context context,String borrowOutText,String borrowInText,OnHelpStateListener listener) {
		super(context,R.style.HelpDialog);
		this.context=context;
		this.borrowOutText=borrowOutText;
		this.borrowInText=borrowInText;
		this.listener=listener;
		this.type=TYPE_BORROW_BOOK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId=R.layout.help_book_dialog;
		switch(type){
			case TYPE_BORROW_BOOK:
				layoutId=R.layout.help_book_dialog;
				break;
			case TYPE_ADD_FRIEND:
				layoutId=R.layout.help_addfriend_dialog;
				break;
			case TYPE_NEW_NOTE:
				layoutId=R.layout.help_newnote_dialog;
				break;
			case TYPE_NOTE_OR_SCAN:
				layoutId=R.layout.help_noteorscan_dialog;
				break;
			case TYPE_SEARCH:
				layoutId=R.layout.help_search_dialog;
				break;
		}
		setContentView(layoutId);
		
		// Every layout chosen above must contain the four bound ids and help_root, or binding or
		// setupViews fails.
		ButterKnife.bind(this);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm =context.getResources().getDisplayMetrics();
		// The width is the full screen width in pixels.
		lp.height =WindowManager.LayoutParams.MATCH_PARENT;
		lp.width =dm.widthPixels*1;
		// The edited attributes apply only once they are written back to the window.
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		
		// Back presses and outside taps cannot close it; only the ok flow dismisses.
		setCancelable(false);
		setupViews();

	}

	private void setupViews() {
		
		switch(type){
			case TYPE_ADD_FRIEND:
				break;
			case TYPE_BORROW_BOOK:
				// The borrow layout must hold both count text views; other types never look them
				// up.
				borrowOutView=(TextView) findViewById(R.id.help_book_tv_borrow_out);
				borrowInView=(TextView) findViewById(R.id.help_book_tv_borrow_in);			
				borrowOutView.setText(borrowOutText);
				borrowInView.setText(borrowInText);
				break;
			
		}

		helpBookImgOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(animating){
					animating=false;
					AnimationUtil.animateOut(help_book_rela, new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation a) {


						}

						@Override
						public void onAnimationRepeat(Animation a) {

						}

						@Override
						public void onAnimationEnd(Animation a) {
							// Fires before the search type's second panel appears, so the listener
							// hears true while the dialog is still showing.
							listener.onHelpStateChanged(true);
							if(type.equals(TYPE_SEARCH)){
								final RelativeLayout rela2=(RelativeLayout) findViewById(R.id.help_book_rela2);
								rela2.setVisibility(View.VISIBLE);
								help_book_rela.setVisibility(View.GONE);
								AnimationUtil.animateIn(rela2);
								findViewById(R.id.help_book_img_ok2).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if(animating){
											animating=false;
											AnimationUtil.animateOut(rela2, new Animation.AnimationListener() {

												@Override
												public void onAnimationRepeat(Animation arg0) {

												}

												@Override
												public void onAnimationEnd(Animation arg0) {


													dismiss();
												}

												@Override
												public void onAnimationStart(Animation arg0) {


												}
											});
										}
									}
								});
							}else{	
								dismiss();
							}
							// Re-arms taps so the second panel's ok button can run its own exit
							// animation.
							animating=true;
						}

						

					});
				}


			}
		});
		findViewById(R.id.help_root).setBackground(null);
		
	}

	public void showAboveView(View v){
		// Measuring with UNSPECIFIED specs gives the anchor's natural content height rather than
		// its laid-out height.
		v.measure(android.view.View.MeasureSpec.makeMeasureSpec( 0,
				android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec
				.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
		int heightSpec = v.getMeasuredHeight();
		int[] location = new int[2];
		v.getLocationOnScreen(location);				
		ViewGroup.LayoutParams lp=helpBookViewTop.getLayoutParams();
		lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
		// The spacer fills the screen down to the anchor's top minus that height; e.g. an anchor
		// at y 800 measuring 120 gives 680.
		lp.height=location[1]-heightSpec;
		helpBookViewTop.setLayoutParams(lp);
		AppLogger.e("setTopHeight", location[1]+"偏差"+heightSpec);
		listener.onHelpStateChanged(false);
		show();
		AnimationUtil.animateIn(help_book_rela);
	}
	public void showBelowView(View v){
		int[] location = new int[2];
		v.getLocationOnScreen(location);				
		ViewGroup.LayoutParams lp=helpBookViewTop.getLayoutParams();
		lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
		// Here the spacer is sized from the bottom: e.g. SCREEN_HEIGHT 1920, an anchor top of 1500
		// and a height of 100 give 320.
		lp.height=DeviceUtil.SCREEN_HEIGHT-location[1]-v.getHeight();
		AppLogger.e("setTopHeight", lp.height+"偏差"+v.getHeight());
		listener.onHelpStateChanged(false);
		show();
		AnimationUtil.animateIn(help_book_rela);
	}


	/**
	 * Receives false just before the dialog shows and true when the first panel's exit animation
	 * ends.
	 */
	public interface OnHelpStateListener{
		void onHelpStateChanged(boolean open);
	}
}
