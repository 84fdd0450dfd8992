/*
 * Creates and versions the local SQLite file hostInfo.db, which holds a host table and a newCamera
 * table with every column declared as varchar text apart from the autoincrement keys.
 * SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when an existing file has a
 * version below 2.
 */
package com.obnelia.gp11_w.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DevicesDBOpenHelper extends SQLiteOpenHelper {
    public DevicesDBOpenHelper(Context context) {
        // Raising this version number is what makes existing installs run onUpgrade. A new schema
        // change needs a bump here, a matching branch in onUpgrade, and the same change in
        // onCreate for fresh installs.
        super(context, "hostInfo.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLite does not enforce varchar lengths, so the sizes here limit nothing.
        sqLiteDatabase.execSQL("create table host (_id integer primary " +
                "key autoincrement," +
                "alias varchar(20)," +//别名
                "number varchar(20)," +//主机序列号
                "pw varchar(20)," +//缺省用户权限密码
                "hostID varchar(20)," +//主机id
                "dTimes varchar(5)," +//剩余防次数
                "vNumber varchar(5)," + //版本号
                "tTimes varchar(10)," + //总次布防次数
                "mTime varchar(10)," + //主机时间
                "switch varchar(10)," + //主机开关状态
                "isInit varchar(5)," + //state初始化状态
                "pgmTime varchar(10)," + //pgm动作时间
                "pgmSet varchar(10)," + //pgm输出布防设置
                "pgmEvent varchar(10)," + //pgm输出事件动作设置
                "pgmAlarm varchar(10)," + //pgm输出bao jing设置
                "sn varchar(20)," + //guanlian id
                "online varchar(1)," +//主机在线状态
                "handle varchar(20))");//主机handle
        sqLiteDatabase.execSQL("create table newCamera (_id integer primary " +
                "key autoincrement," +
                "contactId varchar(20)," +//摄像头
                "name varchar(20)," +//名字
                "pwd varchar(20)," +//密码
                "status varchar(5)," +//在线状态
                "ip varchar(20)," +//ip
                "gatewayDID varchar(20)," +//网关id
                "isBind varchar(5))");//是否通过网关绑定
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Version 2 added the camera table
        if (oldVersion < 2) {
            // Must stay identical to the newCamera statement in onCreate. A version 1 file
            // upgraded here gets the table while its host table is left as it was.
            sqLiteDatabase.execSQL("create table newCamera (_id integer primary " +
                    "key autoincrement," +
                    "contactId varchar(20)," +//摄像头ID
                    "name varchar(20)," +//摄像头名字
                    "pwd varchar(20)," +//摄像头密码
                    "status varchar(5)," +//在线状态
                    "ip varchar(20)," +//摄像头ip
                    "gatewayDID varchar(20)," +//网关ID
                    "isBind varchar(5))");//是否通过网关绑定
        }
    }
}
