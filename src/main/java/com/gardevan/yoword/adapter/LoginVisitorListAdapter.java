/*
 * Lists WordInfoData entries in a visitor view. Each row shows the author, money, time since
 * posting, a grid of type tags, lyric title and content, share, comment and like counts, an
 * optional picture and an avatar. The "more" text only opens DialogUtils' visitor dialog.
 * setListData, addTailData and addTopData change the caller's list and keep maxId and minId as the
 * orderId of the first and last entries received, which getMaxId and getMinId return. refreshWord
 * swaps in a new copy of an entry, matched by lyricId.
 */
package com.gardevan.yoword.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.DialogUtils;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginVisitorListAdapter extends BaseAdapter {
    // content data
    private List<WordInfoData> mWordList;
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * maxId and minId both start at 0 and change only when a fill call gets a non-empty list.
     */
    private int maxId = 0;
    private int minId;

    public LoginVisitorListAdapter(Activity mActivity, List<WordInfoData> wordList) {
        mInflater = LayoutInflater.from(mActivity);
        this.mWordList = wordList;
        this.mActivity = mActivity;
    }

    public int getCount() {
        return mWordList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        // The row id is the entry's orderId.
        return mWordList.get(position).orderId;
    }
    
    public int getMaxId(){
        return maxId;
    }
    
    public int getMinId(){
        return minId;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.login_visitor_listitem, null);
            holder.name = (TextView) convertView.findViewById(R.id.enjoy_item_name);
            holder.money = (TextView) convertView.findViewById(R.id.enjoy_item_money);
            holder.time = (TextView) convertView.findViewById(R.id.enjoy_item_time);
            holder.photo = (ImageView) convertView.findViewById(R.id.enjoy_item_photo);
            holder.typeGrid = (GridView) convertView.findViewById(R.id.enjoy_item_type);
            holder.songImg = (ImageView) convertView.findViewById(R.id.enjoy_item_img);
            holder.songName = (TextView) convertView.findViewById(R.id.enjoy_item_song_name);
            holder.songContent = (TextView) convertView.findViewById(R.id.enjoy_item_song_content);
            holder.more = (TextView) convertView.findViewById(R.id.enjoy_item_more);
            holder.commentTv = (TextView) convertView.findViewById(R.id.enjoy_item_comment_tv);
            holder.shareTv = (TextView) convertView.findViewById(R.id.enjoy_item_share_tv);
            holder.likeTv = (TextView) convertView.findViewById(R.id.enjoy_item_like_tv);
            // The listener is attached once, at inflation. Its action does not depend on the row,
            // so reused views need no new listener.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.getInstance().showVisitorDlg(mActivity);
                }
            });
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The "more" tag is updated on every bind to the WordInfoData shown now.
        holder.more.setTag(mWordList.get(position));
        holder.name.setText(mWordList.get(position).name);
        // The posting time is turned into a string and passed to getTimeTillNow, which returns the
        // text shown.
        String timeTill = Utils.getInstance().getTimeTillNow(String.valueOf(mWordList.get(position).time));
        holder.time.setText(timeTill);
        holder.money.setText(String.valueOf(mWordList.get(position).money));
        // The type string is split on "#", so "pop#rock" gives two grid cells, "pop" and "rock".
        // Each piece becomes a one-key map under "type", which SimpleAdapter binds to
        // enjoy_item_type_tv. A new SimpleAdapter is made on each bind.
        String[] typeArr = mWordList.get(position).type.split("#");
        List<Map<String,String>> typeList = new ArrayList<Map<String,String>>();
            for (int i = 0; i < typeArr.length; i++) {
                Map<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("type", typeArr[i]);
                typeList.add(dataMap);
            }
            if (typeArr.length > 0) {
                SimpleAdapter typeAdapter = new SimpleAdapter(mActivity, typeList,
                        R.layout.enjoy_item_type_textview, new String[] {"type"}, new int[] {R.id.enjoy_item_type_tv});
                holder.typeGrid.setAdapter(typeAdapter);
                holder.typeGrid.setVisibility(View.VISIBLE);
            }else{
                holder.typeGrid.setVisibility(View.GONE);
            }
        
        holder.songName.setText(mWordList.get(position).wordName);
        holder.songContent.setText(mWordList.get(position).wordContent);
        holder.shareTv.setText(String.valueOf(mWordList.get(position).shareNum));
        holder.commentTv.setText(String.valueOf(mWordList.get(position).commentNum));
        holder.likeTv.setText(String.valueOf(mWordList.get(position).likeNum));
        // The lyric picture is shown and loaded only when wordImg is non-empty. Otherwise it is
        // hidden.
        if(mWordList.get(position).wordImg!= null && !"".equals(mWordList.get(position).wordImg)){
            holder.songImg.setVisibility(View.VISIBLE);
            holder.songImg.setTag("http://203.0.113.10/ftpfile/"+mWordList.get(position).wordImg);
            ImageTools.loadImage(mActivity, holder.songImg, false, false,false);
        }else{
            holder.songImg.setVisibility(View.GONE);
        }
        if(mWordList.get(position).photo != null && !"".equals(mWordList.get(position).photo)){
            holder.photo.setTag("http://203.0.113.10/ftpfile/"+mWordList.get(position).photo);
            ImageTools.loadImage(mActivity, holder.photo, true, false,false);
        }else{
            // With no avatar, the tag is cleared and the large default drawable is set, so a
            // reused row does not keep the earlier image.
            holder.photo.setTag(null);
            holder.photo.setImageResource(R.drawable.profile_photo_default_big);
        }
        return convertView;
    }
    
    /**
     * Replaces the first entry with the same lyricId and refreshes the list. If nothing matches,
     * nothing changes and no refresh happens.
     */
    public void refreshWord(WordInfoData fWordData){
        for(int i=0;i<mWordList.size();i++){
            if(mWordList.get(i).lyricId == fWordData.lyricId){
                mWordList.set(i, fWordData);
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    /**
     * Entries with isRecom == 1 are moved to the front, each in turn, so they end up in reverse
     * order. For example, input [A(9), B(8,recom), C(7,recom), D(6)] gives [C, B, A, D]. maxId and
     * minId still come from the input order: maxId is 9 and minId is 6. An empty input clears the
     * list and leaves both ids as they were.
     */
    public void setListData(List<WordInfoData> wordList) {
        if (mWordList != null && mWordList.size() > 0) {
            mWordList.clear();
        }
        for (int i = 0; i < wordList.size(); i++) {
            if (i == 0) {
                maxId = wordList.get(i).orderId;
            }
            if(i == wordList.size()-1){
                minId = wordList.get(i).orderId;
            }
            if(wordList.get(i).isRecom == 1){
                this.mWordList.add(0, wordList.get(i));
            }else{
                // Adding at index size is the same as appending.
                this.mWordList.add(this.mWordList.size(), wordList.get(i));
            }
            
        }
        notifyDataSetChanged();
    }

    /**
     * Appends in order and sets minId from the last new entry. maxId is left alone.
     */
    public void addTailData(List<WordInfoData> wordList) {
        for (int i = 0; i < wordList.size(); i++) {
            this.mWordList.add(wordList.get(i));
            if(i == wordList.size()-1){
                minId = wordList.get(i).orderId;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserting backwards at index 0 keeps the input order at the top. maxId comes from the
     * input's first element, which is now the top row.
     */
    public void addTopData(List<WordInfoData> wordList) {
        for (int i = wordList.size() - 1; i >= 0; i--) {
            this.mWordList.add(0, wordList.get(i));
            if(i==0){
                maxId = wordList.get(i).orderId;
            }
        }
        notifyDataSetChanged();
    }
    private class ViewHolder {
        public TextView name;
        public TextView money;
        public TextView time;
        public ImageView photo;
        public GridView typeGrid;
        public ImageView songImg;
        public TextView songName;
        public TextView songContent;
        public TextView more;
        public TextView commentTv;
        public TextView shareTv;
        public TextView likeTv;
    }
}
