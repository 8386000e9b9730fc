/*
 * Butter Knife view binder for FriendRequestActivity: bind looks up each of twelve views in source
 * by resource id, casts it to the declared type of the matching target field and assigns it, and
 * unbind sets the same twelve fields back to null so the activity no longer holds its views. The
 * activity calls ButterKnife.bind(this) right after setContentView, so the layout is already
 * inflated when these lookups run.
 */
package com.lanrovik.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class FriendRequestActivity$$ViewBinder<T extends FriendRequestActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; nothing carries over from one pair to the next.
        View view;
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_img_back, "field 'tImgBack'");
        target.tImgBack = finder.castView(view, R.id.activity_friend_request_img_back, "field \'tImgBack\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_img_avatar, "field 'ImgAvatar'");
        target.ImgAvatar = finder.castView(view, R.id.activity_friend_request_img_avatar, "field \'ImgAvatar\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_tv_nickname, "field 'TvNickname'");
        target.TvNickname = finder.castView(view, R.id.activity_friend_request_tv_nickname, "field \'TvNickname\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_tv_location, "field 'TvLocation'");
        target.TvLocation = finder.castView(view, R.id.activity_friend_request_tv_location, "field \'TvLocation\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_tv_form, "field 'TvForm'");
        target.TvForm = finder.castView(view, R.id.activity_friend_request_tv_form, "field \'TvForm\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_tv_phonenumber, "field 'TvPhonenumber'");
        target.TvPhonenumber = finder.castView(view, R.id.activity_friend_request_tv_phonenumber, "field \'TvPhonenumber\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_tv_phonename, "field 'TvPhonename'");
        target.TvPhonename = finder.castView(view, R.id.activity_friend_request_tv_phonename, "field \'TvPhonename\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_btn_agreeboth, "field 'BtnAgreeboth'");
        target.BtnAgreeboth = finder.castView(view, R.id.activity_friend_request_btn_agreeboth, "field \'BtnAgreeboth\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_btn_agree, "field 'BtnAgree'");
        target.BtnAgree = finder.castView(view, R.id.activity_friend_request_btn_agree, "field \'BtnAgree\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_tv_sign, "field 'TvSign'");
        target.TvSign = finder.castView(view, R.id.activity_friend_request_tv_sign, "field \'TvSign\'");
        // This id, and the field name on the next pair, use the spelling "frined"; each must match
        // the layout id and the activity field exactly as spelled, or the lookup or assignment
        // fails.
        view = (View) finder.findRequiredView(source, R.id.activity_frined_request_tv_hint, "field 'activityFrinedRequestTvHint'");
        target.activityFrinedRequestTvHint = finder.castView(view, R.id.activity_frined_request_tv_hint, "field \'activityFrinedRequestTvHint\'");
        view = (View) finder.findRequiredView(source, R.id.activity_friend_request_rela_deal, "field 'activityFrinedRequestreladeal'");
        target.activityFrinedRequestreladeal = finder.castView(view, R.id.activity_friend_request_rela_deal, "field \'activityFrinedRequestreladeal\'");
    }

    @Override
    public void unbind(T target) {
        target.tImgBack = null;
        target.ImgAvatar = null;
        target.TvNickname = null;
        target.TvLocation = null;
        target.TvForm = null;
        target.TvPhonenumber = null;
        target.TvPhonename = null;
        target.BtnAgreeboth = null;
        target.BtnAgree = null;
        target.TvSign = null;
        target.activityFrinedRequestTvHint = null;
        target.activityFrinedRequestreladeal = null;
    }
}
