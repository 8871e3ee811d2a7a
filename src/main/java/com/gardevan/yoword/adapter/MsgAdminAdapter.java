/*
 * Lists BuyData purchase notices as one text line each: buyName followed by a fixed phrase.
 * Tapping a line opens WordDetailActivity with a WordInfoData holding only the bought lyric's id
 * and isFromReply. setListData, addTailData and addTopData change the caller's list and keep maxId
 * and minId as the ids of the first and last entries received.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.WordDetailActivity;
import com.gardevan.yoword.data.BuyData;
import com.gardevan.yoword.data.WordInfoData;

import java.util.List;

public class MsgAdminAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater layoutInflater;
    private List<BuyData> mBuyList;
    /**
     * maxId and minId stay 0 until a fill call gets a non-empty list.
     */
    private int maxId = 0;
    private int minId = 0;
    
    public MsgAdminAdapter( Activity activity,List<BuyData> buylist){
        mActivity = activity;
        layoutInflater = mActivity.getLayoutInflater();
        mBuyList = buylist;
    }
    
    public int getMaxId(){
        return maxId;
    }
    
    public int getMinId(){
        return minId;
    }

    public int getCount() {
        return mBuyList.size();
    }

    public Object getItem(int position) {
        // Returns the BuyData itself, and getItemId returns its id.
        return mBuyList.get(position);
    }

    public long getItemId(int position) {
        return mBuyList.get(position).id;
    }
    
    /**
     * With incoming ids [30, 25, 12], maxId becomes 30 and minId becomes 12. An empty input clears
     * the list and keeps the old ids.
     */
    public void setListData(List<BuyData> buyList) {
        if (mBuyList.size() > 0) {
            mBuyList.clear();
        }
        mBuyList.addAll(buyList);
        if(buyList.size()>0){
            maxId = buyList.get(0).id;
            minId = buyList.get(buyList.size()-1).id;
        }
        notifyDataSetChanged();
    }
    
    /**
     * Appends in order. minId follows the last new entry and maxId is unchanged.
     */
    public void addTailData(List<BuyData> buylist){
        for (int i = 0; i < buylist.size(); i++) {
            mBuyList.add(buylist.get(i));
            if(i == buylist.size()-1){
                minId = buylist.get(i).id;
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Inserting backwards at index 0 keeps the input order at the top. maxId comes from the
     * input's first element.
     */
    public void addTopData(List<BuyData> buylist){
        for (int i = buylist.size() - 1; i >= 0; i--) {
            mBuyList.add(0, buylist.get(i));
            if(i==0){
                maxId = buylist.get(i).id;
            }
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.msg_admin_list_item, null);
            vHolder = new ViewHolder();
            vHolder.tv = (TextView)convertView.findViewById(R.id.admin_list_item_tv);
            convertView.setTag(vHolder);
        }else{
            vHolder  = (ViewHolder)convertView.getTag();
        }
        final BuyData byDt = mBuyList.get(position);
        // The tag holds the row's current BuyData. The listener reads it from the clicked view, so
        // a reused row always opens the lyric it now shows.
        vHolder.tv.setTag(byDt);
        
        StringBuilder textString = new StringBuilder();
        textString.append(byDt.buyName).append("购买了你的歌词");
        vHolder.tv.setText(textString.toString());
        vHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent();
                detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
                BuyData buydata = (BuyData)v.getTag();
                // Only lyricId and isFromReply are filled in. Every other field of the
                // WordInfoData keeps its default value.
                WordInfoData wordData = new WordInfoData();
                wordData.lyricId = buydata.wordId;
                wordData.isFromReply = true;
                detail.putExtra("word", wordData);
                mActivity.startActivity(detail);
            }
        });
        return convertView;
    }
    
    private class ViewHolder{
        public TextView tv;
    }
    
}
