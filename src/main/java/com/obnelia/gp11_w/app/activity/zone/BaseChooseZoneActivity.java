/*
 * Screen for viewing and editing the zones of one Host, passed in as a Parcelable under "Host".
 * Zones are loaded from DeviceDao into allZones and shown in a two-column grid, with a floating
 * add button that scales out while the grid scrolls and back in when it stops. A bottom-sheet
 * dialog lists zones with checkboxes whose state is mirrored into zones. Device replies are
 * decoded into each Zone's leixing and type01–type03 fields, and editSb packs those types back
 * into a '#'-separated hex string for sending. Message 1 on zoneHandler saves selectZones to the
 * database on a worker thread.
 */
package com.obnelia.gp11_w.app.activity.zone;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.view.Gravity;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseDevelopActivity;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.adapter.AddZoneLvAdapter;
import com.obnelia.gp11_w.app.adapter.GridSpacingItemDecoration;
import com.obnelia.gp11_w.app.adapter.RvGridAdapter;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.FastBlurUtil;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Base for the zone-choosing screens; several methods here do nothing and only take effect where a
 * subclass overrides them. onCreate must run before the other methods, since it sets host, dao,
 * mSn, pw and mHandle, which they all read.
 */
public class BaseChooseZoneActivity extends BaseDevelopActivity implements View.OnClickListener {
    /**
     * Span count for both the grid layout manager and its spacing decoration, so the two stay in
     * step.
     */
    public static final int COLUMN = 2;
    public static final int NOTIFY = 3;
    public static final int RENAME = 2;
    public static final int RGNOTIFY = 2;
    public static final int SET = 1;
    public static final int UPALL = 0;
    public static final int UPCHANGE = 1;
    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Message code posted from the save thread so progressDialog is cancelled on the handler's
     * thread.
     */
    public static final int CANCEL = 4;
    public AddZoneLvAdapter adapter;
    public ImageView add_more;
    public List<Zone> allZones;
    /**
     * Zones whose type flags editSb encodes; only ranks it maps produce bits.
     */
    public List<Zone> changeZones;
    public CommWiFiKit commWiFiKit;
    public DeviceDao dao;
    public TextView dg_tittle;
    public Dialog dialog;
    public Host host;
    public View dialogView;
    /**
     * True while hide or show is running, so the scroll listener does not start a second scale
     * animation on add_more.
     */
    public boolean isAnimate;
    public boolean isSetZone;
    public GridLayoutManager layoutManager;
    public LinearLayout ll_time;
    public ListView lv_zone;
    public Integer mHandle;
    public RvGridAdapter mRvGridAdapter;
    public String mSn;
    public int position;
    public String pw;
    public HashSet<Integer> record;
    public RecyclerView rlv_grid;
    public TextView tv_back;
    public EditText tv_hours;
    public TextView tv_tittle;
    public List<Zone> zones;
    public boolean changeNum = false;
    /**
     * A Handler built with no Looper binds to the thread that creates the activity, normally the
     * main thread, so its cases run there.
     */
    public Handler zoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 writes selectZones to the database on a worker thread. CANCEL is
                // then posted back so progressDialog is cancelled on this handler's thread, not
                // the worker's.
                case 1:
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            BaseChooseZoneActivity.this.updataDB(BaseChooseZoneActivity.this.selectZones);
                            BaseChooseZoneActivity.this.zoneHandler.sendEmptyMessage(CANCEL);
                        }
                    }.start();
                    return;
                case CANCEL:
                    BaseChooseZoneActivity.this.progressDialog.cancel();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Zones saved to the database by message 1; the worker thread reads this list when it runs.
     */
    public List<Zone> selectZones;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_zone);
        this.dao = new DeviceDao(this);
        // The extra must be present and hold a Host, because the next lines call its getters
        // straight away.
        this.host = (Host) getIntent().getParcelableExtra("Host");
        this.mSn = this.host.getSn();
        this.pw = this.host.getPw();
        this.mHandle = Integer.valueOf(this.host.getHandle());
        BaseKit kit = MyApplication.getKit();
        if (kit instanceof CommWiFiKit) {
            this.commWiFiKit = (CommWiFiKit) kit;
        }
        // initView must run before initData, because initData sets the layout manager on rlv_grid,
        // which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both event ranges are registered for this host's handle only, and each onStart is paired
        // with the unregister in onStop. Events therefore reach this activity only while it is
        // visible.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, this.mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, this.mHandle, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    public void initData() {
        this.record = new HashSet<>();
        // Two spans, vertical, not reversed. The spacing decoration uses the same span count.
        this.layoutManager = new GridLayoutManager(this, COLUMN, GridLayoutManager.VERTICAL, false);
        this.rlv_grid.setLayoutManager(this.layoutManager);
        this.rlv_grid.addItemDecoration(new GridSpacingItemDecoration(COLUMN, getResources().getDimensionPixelSize(R.dimen.dp20), true));
        this.rlv_grid.setHasFixedSize(true);
        this.selectZones = new ArrayList();
        this.allZones = new ArrayList();
        // The empty list made on the line above is replaced at once by the zones the DAO returns
        // for this host's id.
        this.allZones = this.dao.findAllZone(this.host.getId());
        this.changeZones = new ArrayList();
    }

    @Override
    public void editSMS() {
    }

    @Override
    public void editWifi() {
        super.editWifi();
        // header bytes; the password is written from index 8 on
        byte[] btpw = {49, 48, 48, 48, 50, 51, 48, 51, 70, 70, 70, 70, 70, 70};
        // The array has 14 slots and the password starts at index 8, so pw can be at most six
        // characters. A longer one throws ArrayIndexOutOfBoundsException, while a shorter one
        // leaves the rest of the header bytes unchanged.
        for (int i = 0; i < this.pw.length(); i++) {
            btpw[i + 8] = (byte) this.pw.charAt(i);
        }
        StringBuilder sb = new StringBuilder();
        // editInform does nothing in this class, so here the payload is only the header.
        // Characters appended by an override follow it, each cast to a byte that keeps only its
        // low 8 bits.
        editInform(sb);
        Log.i("wifi_test", "onClick:wifi内容11111...." + sb.toString());
        // The packet is the 14 header bytes followed by one byte per character of sb. For example,
        // a 6-character sb gives a 20-byte array, with sb's characters at indexes 14 to 19.
        byte[] bytes = new byte[btpw.length + sb.length()];
        for (int i = 0; i < bytes.length; i++) {
            if (i < btpw.length) {
                bytes[i] = btpw[i];
            } else {
                bytes[i] = (byte) sb.charAt(i - btpw.length);
            }
        }
        Log.i("wifi_test", "onClick:wifi内容22222...." + StringUtil.bytesToHex(Arrays.copyOfRange(bytes, btpw.length, bytes.length)));
        // Needs commWiFiKit, which onCreate sets only when the application kit is a CommWiFiKit.
        // mSn must be a decimal string, or Long.valueOf throws NumberFormatException.
        this.commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(this.mSn), bytes);
        ToastUtil.showToast(this, getString(R.string.sending));
    }

    public void editInform(StringBuilder sb) {
    }

    public void addIV() {
        // Registers the listener that shows and hides add_more; nothing in this class calls addIV,
        // so the behaviour starts only when it is called.
        this.rlv_grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button hides while the list moves and comes back once it stops.
                switch (recyclerView.getScrollState()) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Shows the button only when no animation is running and it is fully GONE,
                        // so a finished hide is the only state that triggers a show.
                        if (!BaseChooseZoneActivity.this.isAnimate && BaseChooseZoneActivity.this.add_more.getVisibility() == View.GONE) {
                            BaseChooseZoneActivity.this.show(BaseChooseZoneActivity.this.add_more);
                            return;
                        }
                        return;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!BaseChooseZoneActivity.this.isAnimate && BaseChooseZoneActivity.this.add_more.getVisibility() == View.VISIBLE) {
                            BaseChooseZoneActivity.this.hide(BaseChooseZoneActivity.this.add_more);
                            return;
                        }
                        return;
                    // Settling is treated like dragging, so a fling also keeps the button hidden
                    // until scrolling is idle.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!BaseChooseZoneActivity.this.isAnimate && BaseChooseZoneActivity.this.add_more.getVisibility() == View.VISIBLE) {
                            BaseChooseZoneActivity.this.hide(BaseChooseZoneActivity.this.add_more);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public void initView() {
        this.tv_tittle = findViewById(R.id.tv_tittle);
        TextView tv_back = findViewById(R.id.tv_back);
        this.rlv_grid = findViewById(R.id.rlv_grid);
        this.add_more = findViewById(R.id.add_more);
        TextView tv_save = findViewById(R.id.tv_save);
        this.ll_time = findViewById(R.id.ll_time);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        this.tv_hours = findViewById(R.id.tv_hours);
        // The background is a blurred copy of zone_back, blurred with the value 20 and set on
        // ll_back each time the view is built.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zone_back);
        Bitmap blurred = FastBlurUtil.toBlur(bitmap, 20);
        ll_back.setBackground(new BitmapDrawable(blurred));
        this.add_more.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    /**
     * array must be at least 63 bytes long. The zone loop also reads array[i + 6], so a longer
     * allZones needs more bytes.
     */
    public void setAllzoneByWifi(byte[] array) {
        for (int i = 0; i < this.allZones.size(); i++) {
            // Zone i takes byte i + 6 read as unsigned, minus one, as a decimal string. For
            // example, byte 0x03 gives "2", and byte 0x00 gives "-1".
            this.allZones.get(i).setLeixing("" + ((array[i + 6] & 255) - 1));
        }
        StringBuilder j = new StringBuilder();
        StringBuilder x = new StringBuilder();
        StringBuilder y = new StringBuilder();
        // copyOfRange excludes the end index, so each slice is six bytes: 43–48, 50–55 and 57–62.
        // Bytes 49 and 56 are skipped.
        byte[] j_temp = Arrays.copyOfRange(array, 43, 49);
        byte[] x_temp = Arrays.copyOfRange(array, 50, 56);
        byte[] y_temp = Arrays.copyOfRange(array, 57, 63);
        editZoneType(j_temp, j);
        editZoneType(x_temp, x);
        editZoneType(y_temp, y);
        Log.i(this.TAG, "developCallBack:" + j.toString());
        Log.i(this.TAG, "developCallBack:" + x.toString());
        Log.i(this.TAG, "developCallBack:" + y.toString());
        // Flags are matched by the zone's position in allZones, not by its rank. Each decoded
        // string must be at least as long as allZones.
        for (int i = 0; i < this.allZones.size(); i++) {
            Zone zone = this.allZones.get(i);
            // A zone whose type01 contains "0" is left untouched. Any other zone becomes "2" when
            // its decoded bit is '1' and "1" otherwise, and the next two loops do the same for
            // type02 and type03.
            if (!zone.getType01().contains("0")) {
                if (j.charAt(i) == '1') {
                    zone.setType01("2");
                } else {
                    zone.setType01("1");
                }
            }
        }
        for (int i = 0; i < this.allZones.size(); i++) {
            Zone zone = this.allZones.get(i);
            if (!zone.getType02().contains("0")) {
                if (x.charAt(i) == '1') {
                    zone.setType02("2");
                } else {
                    zone.setType02("1");
                }
            }
        }
        for (int i = 0; i < this.allZones.size(); i++) {
            Zone zone = this.allZones.get(i);
            if (!zone.getType03().contains("0")) {
                if (y.charAt(i) == '1') {
                    zone.setType03("2");
                } else {
                    zone.setType03("1");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds a new dialog on every call, and needs adapter to be set first because the list is
     * bound to it.
     */
    public void showDg() {
        this.dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        this.dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        this.lv_zone = this.dialogView.findViewById(R.id.lv_zone);
        this.dg_tittle = this.dialogView.findViewById(R.id.dg_tittle);
        TextView tv_dg_cancel = this.dialogView.findViewById(R.id.cancel);
        TextView tv_dg_ok = this.dialogView.findViewById(R.id.ok);
        setDgTittle();
        tv_dg_cancel.setOnClickListener(this);
        tv_dg_ok.setOnClickListener(this);
        this.lv_zone.setAdapter(this.adapter);
        this.lv_zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggles both the adapter's item and zones at the same index, so zones must be in
                // the same order as the adapter's items.
                Object item = BaseChooseZoneActivity.this.lv_zone.getItemAtPosition(position);
                if (item != null) {
                    Zone zone = (Zone) item;
                    CheckBox cb = view.findViewById(R.id.cb);
                    if (zone.isSelect()) {
                        cb.setChecked(false);
                        zone.setSelect(false);
                        BaseChooseZoneActivity.this.zones.get(position).setSelect(false);
                        return;
                    }
                    cb.setChecked(true);
                    zone.setSelect(true);
                    BaseChooseZoneActivity.this.zones.get(position).setSelect(true);
                }
            }
        });
        this.dialog.setContentView(this.dialogView);
        Window dialogWindow = this.dialog.getWindow();
        // At the bottom, the dialog takes the full screen width and 60% of the screen height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = this.screenWidth;
        // For example, with screenHeigh at 2000 pixels the dialog is 1200 pixels tall.
        lp.height = (int) (this.screenHeigh * 0.6d);
        dialogWindow.setAttributes(lp);
        this.dialog.show();
        // On dismiss, the first zones.size() items in the list are unselected, so the next dialog
        // opens with nothing checked.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (BaseChooseZoneActivity.this.zones != null) {
                    for (int i = 0; i < BaseChooseZoneActivity.this.zones.size(); i++) {
                        Zone zone = (Zone) BaseChooseZoneActivity.this.lv_zone.getItemAtPosition(i);
                        zone.setSelect(false);
                    }
                }
            }
        });
    }

    public void setDgTittle() {
    }

    /**
     * Sorts in place by rank parsed as an integer, so "10" follows "9", which plain string order
     * would not do. A rank that is not numeric throws NumberFormatException.
     */
    public void listCollections(List<Zone> list) {
        Collections.sort(list, new Comparator<Zone>() {
            @Override
            public int compare(Zone o1, Zone o2) {
                return Integer.parseInt(o1.getRank()) > Integer.parseInt(o2.getRank()) ? 1 : Integer.parseInt(o1.getRank()) == Integer.parseInt(o2.getRank()) ? 0 : -1;
            }
        });
    }

    /**
     * Scales the view to zero over 200 ms and sets it GONE when done. isAnimate stays true in
     * between, so the scroll listener does not start another animation.
     */
    public void hide(final View view) {
        ViewPropertyAnimator animator = view.animate().scaleX(0.0f).scaleY(0.0f).setInterpolator(INTERPOLATOR).setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                BaseChooseZoneActivity.this.isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                BaseChooseZoneActivity.this.isAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide runs show instead, so the button never stays half-scaled.
                BaseChooseZoneActivity.this.show(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Sets the view VISIBLE before scaling back to full size. A cancelled show turns into a
     * hide.
     */
    public void show(final View view) {
        ViewPropertyAnimator animator = view.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(INTERPOLATOR).setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible at the start of the animation, so the scale-up can be
                // seen coming from GONE.
                view.setVisibility(View.VISIBLE);
                BaseChooseZoneActivity.this.isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                BaseChooseZoneActivity.this.isAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                BaseChooseZoneActivity.this.hide(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Rebinds both dialog buttons to this activity after the parent's setup, so clicks reach this
     * class's onClick.
     */
    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    @Override
    public void backGSM() {
        // The host is reloaded by id before it is passed on, so GSMActivity gets the values stored
        // in the database rather than the copy this screen received.
        this.host = this.dao.findHost(this.host.getId());
        Intent intent = new Intent(this, GSMActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Host", this.host);
        intent.putExtras(bundle);
        intent.putExtra("PAGER", 1);
        startActivity(intent);
        // finish comes before overridePendingTransition, so the back animations are applied to
        // this screen as it closes.
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    /**
     * For each zone, five updates go to the table named "zone" plus the host id, such as "zone7"
     * for host 7. Each is keyed by the zone's rank and writes alias, leixing and type01–type03 in
     * that order. Message 1 calls this off the main thread.
     */
    public void updataDB(List<Zone> list) {
        for (int i = 0; i < list.size(); i++) {
            this.dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getName(), "alias", "zone" + this.host.getId());
            this.dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getLeixing(), "leixing", "zone" + this.host.getId());
            this.dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getType01(), "type01", "zone" + this.host.getId());
            this.dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getType02(), "type02", "zone" + this.host.getId());
            this.dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getType03(), "type03", "zone" + this.host.getId());
        }
    }

    /**
     * b must hold at least six bytes. Assembles, in order: b[0] and b[1] reversed, single
     * characters taken from b[5] and b[4], then b[2] and b[3] reversed. Result characters are
     * appended to s.
     */
    public void editZoneType(byte[] b, StringBuilder s) {
        StringBuilder j0 = new StringBuilder(StringUtil.byteToBinaryString(b[0]));
        StringBuilder j1 = new StringBuilder(StringUtil.byteToBinaryString(b[1]));
        StringBuilder j2 = new StringBuilder(StringUtil.byteToBinaryString(b[2]));
        StringBuilder j3 = new StringBuilder(StringUtil.byteToBinaryString(b[3]));
        StringBuilder j4 = new StringBuilder(StringUtil.byteToBinaryString(b[4]));
        StringBuilder j5 = new StringBuilder(StringUtil.byteToBinaryString(b[5]));
        // The four single characters come from b[5] index 5, b[4] index 7, b[4] index 6 and b[5]
        // index 0.
        s.append(j0.reverse()).append(j1.reverse()).append(j5.charAt(5)).append(j4.charAt(7)).append(j4.charAt(6)).append(j5.charAt(0)).append(j2.reverse()).append(j3.reverse());
    }

    /**
     * Replaces the first entry with the same rank string, or appends the zone if none matches.
     * Ranks are compared as strings, so "01" and "1" count as different.
     */
    public void listAddZone(List<Zone> list, Zone zone) {
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRank().equals(zone.getRank())) {
                found = true;
                list.set(i, zone);
                break;
            }
        }
        if (!found) {
            list.add(zone);
        }
    }

    /**
     * Writes three sections, each opened by '#', from the type01, type02 and type03 flags in that
     * order, and closes with a final '#'. Each section is six 8-character bit strings passed
     * through StringUtil.binaryStringToHex02.
     */
    public void editSb(StringBuilder sb) {
        sb.append("#");
        StringBuilder autoj = new StringBuilder("00000000");
        StringBuilder autox = new StringBuilder("00000000");
        StringBuilder autoy = new StringBuilder("00000000");
        StringBuilder awayj = new StringBuilder("00000000");
        StringBuilder awayx = new StringBuilder("00000000");
        StringBuilder awayy = new StringBuilder("00000000");
        Iterator<Zone> iterator = this.changeZones.iterator();
        while (iterator.hasNext()) {
            Zone zone = iterator.next();
            int rank = Integer.parseInt(zone.getRank());
            // For ranks 1–8, a type containing "2" sets the character at index 8 − rank. For
            // example, rank 1 sets index 7 (the last character) and rank 8 sets index 0.
            if (rank >= 1 && rank <= 8 && zone.getType01().contains("2")) {
                autoj.replace(8 - rank, 9 - rank, "1");
            }
            // Ranks 9–16 use the same pattern shifted by 8: rank 9 sets index 7 of autox, and rank
            // 16 sets index 0.
            if (rank >= 9 && rank <= 16 && zone.getType01().contains("2")) {
                autox.replace(8 - (rank - 8), 9 - (rank - 8), "1");
            }
            // Ranks 31–38 fill autoy and ranks 39–46 fill awayj, each shifted by 30 and 38. For
            // example, rank 31 sets index 7 of autoy.
            if (rank >= 31 && rank <= 38 && zone.getType01().contains("2")) {
                autoy.replace(8 - (rank - 30), 9 - (rank - 30), "1");
            }
            if (rank >= 39 && rank <= 46 && zone.getType01().contains("2")) {
                awayj.replace(8 - (rank - 38), 9 - (rank - 38), "1");
            }
            // Ranks 21 and 22 set indexes 7 and 6 of awayx, and ranks 17 and 30 set indexes 3 and
            // 0 of awayy. Ranks 18–20, 23–29 and any above 46 set no bit.
            if (rank < 21 || rank > 22) {
                if (rank == 17 || rank == 30) {
                    switch (rank) {
                        case 17:
                            if (zone.getType01().contains("2")) {
                                awayy.replace(3, 4, "1");
                            }
                            break;
                        case 30:
                            if (zone.getType01().contains("2")) {
                                awayy.replace(0, 1, "1");
                            }
                            break;
                    }
                }
            } else {
                switch (rank) {
                    case 21:
                        if (zone.getType01().contains("2")) {
                            awayx.replace(7, 8, "1");
                            break;
                        }
                        break;
                    case 22:
                        if (zone.getType01().contains("2")) {
                            awayx.replace(6, 7, "1");
                            break;
                        }
                        break;
                }
            }
        }
        // A zone list that is empty or has no matching flags still writes all six pieces, from
        // "00000000" each.
        sb.append(StringUtil.binaryStringToHex02(autoj.toString()));
        sb.append(StringUtil.binaryStringToHex02(autox.toString()));
        sb.append(StringUtil.binaryStringToHex02(autoy.toString()));
        sb.append(StringUtil.binaryStringToHex02(awayj.toString()));
        sb.append(StringUtil.binaryStringToHex02(awayx.toString()));
        sb.append(StringUtil.binaryStringToHex02(awayy.toString()));
        sb.append("#");
        // Same rank-to-bit layout as the first section, but read from type02.
        StringBuilder priautoj = new StringBuilder("00000000");
        StringBuilder priautox = new StringBuilder("00000000");
        StringBuilder priautoy = new StringBuilder("00000000");
        StringBuilder priawayj = new StringBuilder("00000000");
        StringBuilder priawayx = new StringBuilder("00000000");
        StringBuilder priawayy = new StringBuilder("00000000");
        Iterator<Zone> priIterator = this.changeZones.iterator();
        while (priIterator.hasNext()) {
            Zone zone = priIterator.next();
            int rank = Integer.parseInt(zone.getRank());
            if (rank >= 1 && rank <= 8 && zone.getType02().contains("2")) {
                priautoj.replace(8 - rank, 9 - rank, "1");
            }
            if (rank >= 9 && rank <= 16 && zone.getType02().contains("2")) {
                priautox.replace(8 - (rank - 8), 9 - (rank - 8), "1");
            }
            if (rank >= 31 && rank <= 38 && zone.getType02().contains("2")) {
                priautoy.replace(8 - (rank - 30), 9 - (rank - 30), "1");
            }
            if (rank >= 39 && rank <= 46 && zone.getType02().contains("2")) {
                priawayj.replace(8 - (rank - 38), 9 - (rank - 38), "1");
            }
            if (rank < 21 || rank > 22) {
                if (rank == 17 || rank == 30) {
                    switch (rank) {
                        case 17:
                            if (zone.getType02().contains("2")) {
                                priawayy.replace(3, 4, "1");
                            }
                            break;
                        case 30:
                            if (zone.getType02().contains("2")) {
                                priawayy.replace(0, 1, "1");
                            }
                            break;
                    }
                }
            } else {
                switch (rank) {
                    case 21:
                        if (zone.getType02().contains("2")) {
                            priawayx.replace(7, 8, "1");
                            break;
                        }
                        break;
                    case 22:
                        if (zone.getType02().contains("2")) {
                            priawayx.replace(6, 7, "1");
                            break;
                        }
                        break;
                }
            }
        }
        sb.append(StringUtil.binaryStringToHex02(priautoj.toString()));
        sb.append(StringUtil.binaryStringToHex02(priautox.toString()));
        sb.append(StringUtil.binaryStringToHex02(priautoy.toString()));
        sb.append(StringUtil.binaryStringToHex02(priawayj.toString()));
        sb.append(StringUtil.binaryStringToHex02(priawayx.toString()));
        sb.append(StringUtil.binaryStringToHex02(priawayy.toString()));
        sb.append("#");
        // Same rank-to-bit layout again, read from type03, and followed by the closing '#'.
        StringBuilder pstautoj = new StringBuilder("00000000");
        StringBuilder pstautox = new StringBuilder("00000000");
        StringBuilder pstautoy = new StringBuilder("00000000");
        StringBuilder pstawayj = new StringBuilder("00000000");
        StringBuilder pstawayx = new StringBuilder("00000000");
        StringBuilder pstawayy = new StringBuilder("00000000");
        Iterator<Zone> pstIterator = this.changeZones.iterator();
        while (pstIterator.hasNext()) {
            Zone zone = pstIterator.next();
            int rank = Integer.parseInt(zone.getRank());
            if (rank >= 1 && rank <= 8 && zone.getType03().contains("2")) {
                pstautoj.replace(8 - rank, 9 - rank, "1");
            }
            if (rank >= 9 && rank <= 16 && zone.getType03().contains("2")) {
                pstautox.replace(8 - (rank - 8), 9 - (rank - 8), "1");
            }
            if (rank >= 31 && rank <= 38 && zone.getType03().contains("2")) {
                pstautoy.replace(8 - (rank - 30), 9 - (rank - 30), "1");
            }
            if (rank >= 39 && rank <= 46 && zone.getType03().contains("2")) {
                pstawayj.replace(8 - (rank - 38), 9 - (rank - 38), "1");
            }
            if (rank < 21 || rank > 22) {
                if (rank == 17 || rank == 30) {
                    switch (rank) {
                        case 17:
                            if (zone.getType03().contains("2")) {
                                pstawayy.replace(3, 4, "1");
                            }
                            break;
                        case 30:
                            if (zone.getType03().contains("2")) {
                                pstawayy.replace(0, 1, "1");
                            }
                            break;
                    }
                }
            } else {
                switch (rank) {
                    case 21:
                        if (zone.getType03().contains("2")) {
                            pstawayx.replace(7, 8, "1");
                            break;
                        }
                        break;
                    case 22:
                        if (zone.getType03().contains("2")) {
                            pstawayx.replace(6, 7, "1");
                            break;
                        }
                        break;
                }
            }
        }
        sb.append(StringUtil.binaryStringToHex02(pstautoj.toString()));
        sb.append(StringUtil.binaryStringToHex02(pstautox.toString()));
        sb.append(StringUtil.binaryStringToHex02(pstautoy.toString()));
        sb.append(StringUtil.binaryStringToHex02(pstawayj.toString()));
        sb.append(StringUtil.binaryStringToHex02(pstawayx.toString()));
        sb.append(StringUtil.binaryStringToHex02(pstawayy.toString()));
        sb.append("#");
    }
}
