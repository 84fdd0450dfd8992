/*
 * Feeds one RecyclerView with hosts followed by cameras, mapping each adapter position to a host
 * or to a camera after subtracting the host count. Each row's root is a SwipeLayout; a shared
 * listener tracks open rows so that starting to open one closes the others. Tapping a row's front
 * opens a detail screen, the edit button opens an edit screen, and delete removes the entry from
 * the DeviceDao, from the list and from the view, and for hosts also from the kit by serial.
 */
package com.obnelia.gp11_w.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.wukit.kits.BaseKit;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.activity.add.AddDeviceActivity02;
import com.obnelia.gp11_w.app.activity.camera.CameraRenameActivity;
import com.obnelia.gp11_w.app.activity.camera.MonitoreActivity;
import com.obnelia.gp11_w.app.bean.Camera;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.view.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.List;

public class MyRecyclerLinerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public LayoutInflater mInflater;
    public  Context context;
    /**
     * Host rows, shared with the caller; delete removes entries from it directly.
     */
    private List<Host> list;
    private final DeviceDao dao;
    /**
     * Camera rows, shown after all hosts and also changed in place on delete.
     */
    private List<Camera> cameras;
    /**
     * Used only to remove a deleted host's device by serial.
     */
    private BaseKit baseKit;


    public MyRecyclerLinerAdapter(Context mContext, List<Host> lists, BaseKit kit,List<Camera> cameras) {
        this.mInflater = LayoutInflater.from(mContext);
        this.context =mContext;
        this.list = lists;
        this.dao=new DeviceDao(context);
        this.cameras=cameras;
        this.baseKit=kit;
    }

    /**
     * Rows that are open or opening; closeAllLayout closes and empties it.
     */
    HashSet<SwipeLayout> mUnClosedLayouts = new HashSet<SwipeLayout>();
    SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            // Closes every tracked row before adding the new one, so swiping a row open closes the
            // others.
            closeAllLayout();
            mUnClosedLayouts.add(swipeLayout);
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            mUnClosedLayouts.add(swipeLayout);

        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {

        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            mUnClosedLayouts.remove(swipeLayout);

        }
    };

    private static final int TYPE_HOST=1;
    private static final int TYPE_cMAERA=2;

    @Override
    public int getItemViewType(int position) {
        int type=0;
        if (position < list.size()) {
            type=TYPE_HOST;
        }else if (position>=list.size()){
            type=TYPE_cMAERA;
        }
        return type;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        if (viewType ==TYPE_HOST) {
            View view = mInflater.inflate(R.layout.item_recycleview, parent, false);
            viewHolder = new ViewHolder(view);
        }else if (viewType== TYPE_cMAERA) {
            // Cameras reuse the host layout; CameraHolder hides the status view and sets the
            // camera icon.
            View v = mInflater.inflate(R.layout.item_recycleview, parent, false);
            CameraHolder cameraHolder = new CameraHolder(v);
            viewHolder=cameraHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ViewHolder){

            Host host = list.get(position);
            ViewHolder viewHolder=(ViewHolder) holder;
            viewHolder.item_tv.setText(host.getAlias());
            viewHolder.tv_phone.setText(host.getNumber());

            // Only "1" means online and any other value shows offline; a null online value throws
            // here.
            if (host.getOnline().equals("1")) {
                viewHolder.tv_line.setText(context.getString(R.string.online));
                viewHolder.tv_line.setBackground(context.getResources().getDrawable(R.drawable.item_rv_online));
            } else {
                viewHolder.tv_line.setText(context.getString(R.string.offline));
                viewHolder.tv_line.setBackground(context.getResources().getDrawable(R.drawable.item_rv_offline));
            }
        }else if (holder instanceof CameraHolder){

            // Subtracts the host count, so with 3 hosts position 4 maps to cameras.get(1).
            Camera camera = cameras.get(position - list.size());
            CameraHolder cameraHolder=(CameraHolder) holder;
            if (TextUtils.isEmpty(camera.getName())){
                cameraHolder.item_tv.setText("IPC");
            }else{
                cameraHolder.item_tv.setText(camera.getName());
            }
            cameraHolder.tv_phone.setText("ID:"+camera.getID());

        }



    }

    @Override
    public int getItemCount() {
        // Host count plus camera count, matching the split in getItemViewType.
        return list.size()+cameras.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView item_tv,tv_line,tv_phone;
        public Button bt_edit;
        public Button bt_delete;
        public ViewHolder(View itemView) {
            super(itemView);
            item_tv = itemView.findViewById(R.id.item_tv);
            tv_line = itemView.findViewById(R.id.tv_line);
            tv_phone=itemView.findViewById(R.id.tv_phone);
            bt_edit = itemView.findViewById(R.id.bt_edit);
            bt_delete = itemView.findViewById(R.id.bt_delete);
            // The row layout's root must be a SwipeLayout, or this cast throws ClassCastException.
            SwipeLayout sl = (SwipeLayout) itemView;//由于父类是SwipeLayout所以强转
            //Set swipelistener
            sl.close(false, false);//不带动画地关闭
            sl.setSwipeListener(mSwipeListener);//设置监听
            sl.getFrontView().setOnClickListener(new View.OnClickListener() {//设置点击事件
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it follows any removals made
                    // after binding; for host rows it is the index in list.
                    Host host = list.get(getAdapterPosition());
                    Intent intent=new Intent(context, GSMActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("Host",host);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            bt_edit.setOnClickListener(new View.OnClickListener() {//设置编辑按钮点击事件
                @Override
                public void onClick(View v) {
                    closeAllLayout();
                    Host host = list.get(getAdapterPosition());
                    Intent intent=new Intent(context,AddDeviceActivity02.class);
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("Host",host);
                    intent.putExtra("SN",host.getSn());
                    intent.putExtras(bundle);
                    intent.putExtra("Module",1);
                    context.startActivity(intent);
                }
            });

            bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAllLayout();
                    // Order: database row by id, device on the kit by serial, then the list entry,
                    // then the removal notice to the view.
                    dao.delete(list.get(getAdapterPosition()).getId());
                    baseKit.macbeeDeleteDevice(list.get(getAdapterPosition()).getSn());
                    list.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                }


            });//设置删除按钮点击事件
        }
    }

    public class CameraHolder extends RecyclerView.ViewHolder {

        public TextView item_tv;

        public TextView tv_phone;
        public Button bt_edit;
        public Button bt_delete;
        public ImageView iv_item;

        public CameraHolder(View itemView) {
            super(itemView);
            iv_item=itemView.findViewById(R.id.iv_item);
            item_tv = itemView.findViewById(R.id.item_tv);
            tv_phone=itemView.findViewById(R.id.tv_phone);
            bt_edit = itemView.findViewById(R.id.bt_edit);
            bt_delete = itemView.findViewById(R.id.bt_delete);
            TextView tv_line = itemView.findViewById(R.id.tv_line);
            tv_line.setVisibility(View.GONE);
            iv_item.setImageResource(R.drawable.item_camera);
            SwipeLayout sl = (SwipeLayout) itemView;//由于父类是SwipeLayout所以强转
            //Set swipelistener
            sl.close(false, false);//不带动画地关闭
            sl.setSwipeListener(mSwipeListener);//设置监听
            sl.getFrontView().setOnClickListener(new View.OnClickListener() {//设置点击事件
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, MonitoreActivity.class);
                    Bundle bundle=new Bundle();
                    // Camera rows subtract the host count here too, as onBindViewHolder does.
                    bundle.putParcelable("Camera",cameras.get(getAdapterPosition()-list.size()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            bt_edit.setOnClickListener(new View.OnClickListener() {//设置编辑按钮点击事件
                @Override
                public void onClick(View view) {
                    closeAllLayout();
                    Intent intent=new Intent(context,CameraRenameActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("Camera",cameras.get(getAdapterPosition()-list.size()));
                   intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            bt_delete.setOnClickListener(new View.OnClickListener() {//设置删除按钮点击事件
                @Override
                public void onClick(View view) {
                    closeAllLayout();
                    // Deletes the camera from the database by its ID, then removes it from
                    // cameras.
                    dao.deleteCamera(cameras.get(getAdapterPosition()-list.size()).getID());
                    cameras.remove(getAdapterPosition()-list.size());
                    notifyItemRemoved(getAdapterPosition());
                }


            });

        }
    }

    public void closeAllLayout() {
        // Returns early when no row is open.
        if (mUnClosedLayouts.size() == 0)
            return;
        for (SwipeLayout l : mUnClosedLayouts) {
            l.close(true, false);
        }
        // The set is emptied after the loop, not inside it, because removing from a HashSet during
        // a for-each throws ConcurrentModificationException.
        mUnClosedLayouts.clear();
    }
}
