/*
 * Key names for a release record, grouped as general task fields, then message and LED fields,
 * then OTA and message-task fields.
 */
package com.clj.blesample._enum;

public enum EnumReleaseRecordINI {
    tasktype,
    picpath,
    picpath_B,
    tagname,
    res,
    color,
    taskstate,
    time,
    logpath,
    lastlog,

    msg_title,
    msg_content,
    led_control_type,
    led_light_type,
    led_duration_second,

    otaPath,
    msgTaskID,
    msgTaskFontType,
    msgTaskMsgType,
}
