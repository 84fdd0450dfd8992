/*
 * Shows a list of Zone records as item_zone cells with the zone label plus rank, the name (or "--"
 * when empty) and a type text from SetTypeUtil. Cell taps are posted on the default EventBus as
 * the adapter position, for a subscriber elsewhere to act on. When isAll is false, each cell also
 * gets a delete area that drops the zone from the list and posts the Zone itself. The list is the
 * caller's own object, so the caller sees that removal too.
 */
package com.obnelia.gp11_w.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.SetTypeUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RvGridAdapter extends RecyclerView.Adapter<RvGridAdapter.ItemHolder> {
    private final LayoutInflater mLayoutInflater;
    private List<Zone> list;
    private DeviceDao dao;
    /**
     * Fixed at construction, it decides both the delete icon's visibility in onBindViewHolder and
     * whether ItemHolder attaches a delete listener, so the two stay consistent.
     */
    private boolean isAll;
    private String hostID;

    /**
     * Chooses which of type01, type02 or type03 a delete sets to "1": for example, 2 sets type02,
     * and any other value removes the zone without setting one.
     */
    private int zoneType;
    private final Activity activity;

    public RvGridAdapter(Activity activity, List<Zone> list, DeviceDao dao, boolean isAll, String hostID, int zoneType) {
        this.activity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.list = list;
        this.dao = dao;
        this.isAll = isAll;
        this.hostID = hostID;
        this.zoneType = zoneType;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_zone, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        Zone zone = list.get(position);
        // Rank is appended right after the localized zone label with no separator, so rank 3 shows
        // the label followed by 3.
        holder.item_tittle.setText(activity.getString(R.string.zone) + zone.getRank());

        if (!TextUtils.isEmpty(zone.getName())) {
            holder.tv_alias.setText(zone.getName());
        } else {
            holder.tv_alias.setText("--");
        }

        if (!TextUtils.isEmpty(zone.getLeixing())) {
            holder.type.setText(SetTypeUtil.setZoneType(zone.getLeixing(), activity));
        } else {
            holder.type.setText("");
        }

        if (isAll) {
            // INVISIBLE rather than GONE keeps the icon's layout space.
            holder.iv_delete.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static so its listeners can read the adapter's list, isAll and zoneType. Listeners are
     * attached once per holder and ask getAdapterPosition at click time, so a recycled holder
     * reports the row it shows now.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView item_tittle;
        TextView tv_alias;
        TextView type;
        LinearLayout ll_delete;
        ImageView iv_delete;

        ItemHolder(View itemView) {
            super(itemView);

            item_tittle = (TextView) itemView
                    .findViewById(R.id.item_tittle);
            tv_alias = (TextView) itemView
                    .findViewById(R.id.tv_alias);

            type = (TextView) itemView
                    .findViewById(R.id.type);

            ll_delete = (LinearLayout) itemView
                    .findViewById(R.id.ll_delete);

            iv_delete = (ImageView) itemView
                    .findViewById(R.id.iv_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A cell whose removal is still animating has no position any more.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Subscribers get a boxed Integer here but a Zone from a delete, so the two
                    // events differ by type.
                    EventBus.getDefault().post(getAdapterPosition());
                }
            });

            if (!isAll) {
                ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second tap while the removal animates finds no position.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        Zone zone = list.get(getAdapterPosition());

                        switch (zoneType) {
                            case 1:
                                zone.setType01("1");
                                break;
                            case 2:
                                zone.setType02("1");
                                break;
                            case 3:
                                zone.setType03("1");
                                break;
                        }

                        // getAdapterPosition still returns the old index after this removal
                        // because the adapter has not yet been notified, so the same index reaches
                        // notifyItemRemoved below.
                        list.remove(getAdapterPosition());

                        zone.setSelect(false);
                        EventBus.getDefault().post(zone);

                        notifyItemRemoved(getAdapterPosition());
                    }
                });
            }
        }
    }

    private Zone getItem(int position) {
        return list.get(position);
    }
}
