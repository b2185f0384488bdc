/*
 * Backs a list of conference audio participants, keyed by phone, where each entry's value decides
 * the avatar. setMemberList turns the map into an ordered member list with the compere removed.
 * getView draws row 0 as a fixed add-member button, followed by one row per member, so each member
 * index is the adapter position minus one. setData replaces the map and rebuilds that list.
 */
package com.message.library.conf;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.message.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfAudioAdapter extends BaseAdapter {

    private Context context;
    private Map<String, String> map;
    private List<String> members;
    private String compere;

    public ConfAudioAdapter(Context context, Map<String, String> map, String compere) {
        this.context = context;
        this.map = map;
        this.compere = compere;
        this.members = new ArrayList<>();
        setMemberList(map);
    }

    public void setData(Map<String, String> map) {
        this.map = map;
        setMemberList(map);
    }

    @Override
    public int getCount() {
        // The extra row is the add button at position 0, so with no members the count is 1.
        return members.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        // Meant for positions from 1 up, which are shifted down by one to index the member list.
        return members.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_conf_audio_item, null);
            viewHolder.avatar = convertView.findViewById(R.id.conf_audio_item_avatar);
            viewHolder.name = convertView.findViewById(R.id.conf_audio_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets both the avatar and the name, so a recycled row never keeps content
        // from the position it showed before.
        if (position == 0) {
            viewHolder.avatar.setBackgroundResource(R.drawable.conf_audio_add_member);
            viewHolder.name.setText(R.string.conf_audio_add_button);
            return convertView;
        }

        String phone = getItem(position);
        String s = map.get(phone);
        if (!TextUtils.isEmpty(s)) {
            viewHolder.avatar.setBackgroundResource(R.drawable.ic_app_portrait);
        } else {
            viewHolder.avatar.setBackgroundResource(R.drawable.ic_app_gray);
        }
        viewHolder.name.setText(phone);

        return convertView;
    }

    /**
     * With a null map the previous member list is kept unchanged. Keys with a non-empty value come
     * first, then those with an empty or null value, each group in the map's iteration order; if
     * the map iterates A:"u", B:"", C:"v", the list becomes A, C, B before the compere is dropped.
     */
    private void setMemberList(Map<String, String> map) {
        if (map == null) {
            return;
        }

        Set<String> set = map.keySet();
        if (set == null)
            return;

        this.members.clear();
        List<String> photoSet = new ArrayList<>();
        List<String> noSet = new ArrayList<>();
        for (String phone : set) {
            String url = map.get(phone);
            if (TextUtils.isEmpty(url)) {
                noSet.add(phone);
            } else {
                photoSet.add(phone);
            }
        }

        this.members.addAll(photoSet);
        this.members.addAll(noSet);
        // Keys are unique, so at most one entry is removed, and a compere that is not among the
        // keys leaves the list as it is.
        this.members.remove(this.compere);
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
