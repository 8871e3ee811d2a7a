/*
 * Binds ChatData messages to two row layouts. Received messages use chat_listitem_left with the
 * sender's photo taken from the entity. Sent messages use chat_listitem_right with the user's own
 * photo from the PersonInfo stored in SharePrefer. getItemViewType and getViewTypeCount declare
 * the two kinds, so the ListView reuses a row only at a position of the same kind, and getView can
 * choose the layout from the entity alone. addData appends one message to the caller's list and
 * refreshes.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;

import java.util.List;

public class MsgChatAdapter extends BaseAdapter
{
    private static final String TAG = "MsgChatAdapter";
    /**
     * IMVT_COM_MSG (0) marks received messages, where isRecv is true. IMVT_TO_MSG (1) marks sent
     * messages.
     */
    public interface IMsgViewType
    {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;  
    }
    private List<ChatData> dataList;
    private LayoutInflater mInflater;
    private Activity ctx;
    /**
     * Loaded from SharePrefer when the first sent row is bound, then reused. Later changes to the
     * stored profile are not picked up by this adapter.
     */
    private PersonInfo mPersonInfo;
    
    public MsgChatAdapter(Activity context, List<ChatData> dtList){
        ctx = context;
        dataList = dtList;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return dataList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        ChatData entity =dataList.get(position);
        return entity.isRecv ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 and 1, or reused
        // views could come from the wrong layout.
        return 2;
    }
       
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
    	ChatData entity = dataList.get(position);
        boolean isComMsg = entity.isRecv; 
        ViewHolder viewHolder = null;
        // Because of the view types, a reused convertView was inflated from the same layout that
        // isComMsg would choose.
        if (convertView == null)
        {
            if (isComMsg)
            {
                convertView = mInflater.inflate(R.layout.chat_listitem_left, null);
            }
            else
            {
                convertView = mInflater.inflate(R.layout.chat_listitem_right, null);
            }           
                   
            viewHolder = new ViewHolder ();
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.isComMsg = isComMsg;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        } 
 
        if (isComMsg) {
            // For a received message, an empty photo resets the tag and sets the small default
            // drawable, so no earlier avatar stays on the reused row.
            if (entity.photo != null && !"".equals(entity.photo))
            {
            	viewHolder.photo.setTag("http://203.0.113.10/ftpfile/"+entity.photo);
                ImageTools.loadImage(ctx, viewHolder.photo, true, false, false);
            }
            else
            {
            	viewHolder.photo.setTag(null);
            	viewHolder.photo.setImageResource(R.drawable.profile_photo_default_small);
            }
        } else {
            if(mPersonInfo==null){
                mPersonInfo = SharePrefer.getInstance(ctx).getPersonInfo();
            }
            
            if (mPersonInfo.photoUrl != null &&!"".equals(mPersonInfo.photoUrl))
            {
            	viewHolder.photo.setTag("http://203.0.113.10/ftpfile/"+mPersonInfo.photoUrl);
                ImageTools.loadImage(ctx, viewHolder.photo, true, false, false);
            }
        }
        
        // Message text is set through Utils.setMotionContent with the activity, not through a
        // plain setText call.
        Utils.getInstance().setMotionContent(ctx, viewHolder.content , entity.content);
        return convertView;
    }
    
    /**
     * Adds to the caller's list passed to the constructor, then refreshes so the new message is
     * bound.
     */
    public void addData(ChatData data)
    {
        dataList.add(data);
        notifyDataSetChanged();
    }
    
    private class ViewHolder {
        public ImageView photo;
        public TextView content;
        public boolean isComMsg = true;
    }
}
