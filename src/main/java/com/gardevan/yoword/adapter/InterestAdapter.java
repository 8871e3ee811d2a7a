/*
 * Shows a list of PersonInfo rows, each with photo, name, description and one action text, backed
 * by the list given to the constructor and refilled through setListData, addTailData, addTopData
 * and clearData. getView reuses rows through a ViewHolder kept in each row's tag. The mIsMine flag
 * from the last fill call decides for every row whether the action text sends a follow or unfollow
 * request through two lazily created JSON request objects, or is only a label. Tapping a photo
 * opens PersonDetailActivity with that person's phone number.
 */
package com.gardevan.yoword.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.yoword.PersonDetailActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.JsonDelInterestPerson;
import com.gardevan.yoword.net.JsonInterestPerson;
import com.gardevan.yoword.utils.ImageTools;

import java.util.List;

public class InterestAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<PersonInfo> mPersonList;
    /**
     * False until a fill call sets it. While true, each bound row gets a click listener on its
     * action text.
     */
    private boolean mIsMine ;
    /**
     * Created on the first unfollow tap and then shared by every row, as addInterest is for follow
     * taps.
     */
    private JsonDelInterestPerson delInterest;
    private JsonInterestPerson addInterest;

    /**
     * The list is stored by reference, so the fill and clear methods change the caller's list too.
     */
    public InterestAdapter(Activity fActivity, List<PersonInfo> fList) {
        mInflater = LayoutInflater.from(fActivity);
        mPersonList = fList;
        mActivity = fActivity;
    }

    public int getCount() {
        return mPersonList.size();
    }

    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the PersonInfo at that position.
        return position;
    }

    public long getItemId(int position) {
        // The row id is the person's id field.
        return mPersonList.get(position).id;
    }
    
    private class ViewHolder {
        public ImageView photo;
        public TextView name;
        public TextView descrip;
        public TextView del;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is offered for reuse, so every row's tag always holds
        // its own holder.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.interest_item_layout, null);
            holder.photo = (ImageView)convertView.findViewById(R.id.interest_item_photo);
            holder.name = (TextView)convertView.findViewById(R.id.interest_item_name);
            holder.descrip = (TextView)convertView.findViewById(R.id.interest_item_descrip);
            holder.del = (TextView)convertView.findViewById(R.id.interest_item_del_like);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonInfo tempPerson = mPersonList.get(position);
        // The placeholder is set first, so a reused row never shows the previous person's photo,
        // either while loading or when there is no photo URL.
        holder.photo.setImageResource(R.drawable.profile_photo_default_small);
        if(tempPerson.photoUrl!= null && !"".equals(tempPerson.photoUrl)){
            // The full URL is the fixed server prefix plus photoUrl. It is stored in the view's
            // tag before the view goes to ImageTools.loadImage.
            holder.photo.setTag("http://203.0.113.10/ftpfile/"+tempPerson.photoUrl);
            ImageTools.loadImage(mActivity, holder.photo, true, false, false);
        }else{
            // Clearing the tag stops a reused row from keeping the URL of the person it showed
            // before.
            holder.photo.setTag(null);
        }
        holder.name.setText(tempPerson.name);
        holder.descrip.setText(tempPerson.description);
        if(mIsMine){
            holder.del.setTag(tempPerson.phoneNum);
            // A new listener is made on each bind and captures this binding's tempPerson, so a
            // reused row acts on the person it shows now. When relation is neither 0 nor 1, a
            // click does nothing and the text below is not set.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tempPerson.relation == 1){//取消关注
                        if(delInterest == null){
                            delInterest = new JsonDelInterestPerson();
                        }
                        // The tapped TextView is passed along with the person so the request can
                        // work on that row's text.
                        delInterest.JsonRequestData(mActivity, (TextView)v, tempPerson);
                    }else if(tempPerson.relation == 0){//关注TA
                        if(addInterest == null){
                            addInterest = new JsonInterestPerson();
                        }
                        addInterest.JsonRequestData(mActivity, (TextView)v, null, tempPerson, 1);
                    }
                }
            });
            if(tempPerson.relation == 1){//取消关注
                holder.del.setText("取消关注");
            }else if(tempPerson.relation == 0){//关注TA
                holder.del.setText("关注TA");
            }
        }else{
            // Removing the listener keeps a row that was reused from an mIsMine list from still
            // sending requests.
            holder.del.setOnClickListener(null);
            holder.del.setText("TA的关注");
        }
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(mActivity, PersonDetailActivity.class);
                // Reads the person at position when the tap happens, not the captured tempPerson.
                i.putExtra("number", mPersonList.get(position).phoneNum);
                mActivity.startActivity(i);
            }
        });
        return convertView;
    }
    
    /**
     * mIsMine applies to every row, and the last call wins. A null personList throws.
     */
    public void setListData(List<PersonInfo> personList,boolean isMine) {
        if (mPersonList != null && mPersonList.size() > 0) {
            mPersonList.clear();
        }
        mPersonList.addAll(personList);
        mIsMine = isMine;
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order. As in every fill call, isMine replaces the flag for all rows,
     * including rows already shown.
     */
    public void addTailData(List<PersonInfo> personList,boolean isMine) {

        for (int i = 0; i < personList.size(); i++) {
            mPersonList.add(personList.get(i));
        }
        mIsMine = isMine;
        notifyDataSetChanged();
    }

    public void addTopData(List<PersonInfo> personList,boolean isMine) {
        // Inserting backwards at index 0 keeps personList's order at the top, e.g. [a,b] onto [c]
        // gives [a,b,c].
        for (int i = personList.size() - 1; i >= 0; i--) {
            mPersonList.add(0, personList.get(i));
        }
        mIsMine = isMine;
        notifyDataSetChanged();
    }
    
    /**
     * 清空列表数据
     */
    public void clearData(){
        // This also empties the caller's list, since the adapter shares it.
        mPersonList.clear();
        notifyDataSetChanged();
    }
}
