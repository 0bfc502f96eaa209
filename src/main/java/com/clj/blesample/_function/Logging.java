/*
 * Wraps Android logging with printf-style formatting behind the LOG_ENABLE switch, which every
 * hex, level and exception method checks before doing anything; LOGF and the XTWF methods do not
 * check it. The hex helpers turn int arrays and Byte or Integer lists into a byte array and hand
 * it to the length-taking hex overload, which formats it with HexUtil and logs at info level. The
 * exception-aware i builds a "[class]-[method]-[line]:message" line from the exception's first
 * stack frame, logs it and appends it to the log file through LOGF. Both XTWF overloads log to
 * logcat and append a timestamped line to a file, and the first also sends that line by UDP on a
 * new thread when its T_LogServer is enabled.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.util.Log;

import com.clj.blesample._struct.T_DIR_INFO;
import com.clj.blesample._struct.T_LogServer;
import com.clj.fastble.utils.HexUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.StringTokenizer;

public class Logging {
    /**
     * When false, each method that checks this returns before any formatting or logging happens.
     */
    private static final boolean LOG_ENABLE = true;

    public static void hex(String tag, byte[] array) {
        if (!LOG_ENABLE) {
            return;
        }
        String msg = HexUtil.formatHexString(array,true);
        Log.i(tag,msg);
    }
    public static void hex(String tag, byte[] array, int arrayLen) {
        if (!LOG_ENABLE) {
            return;
        }
        String msg = HexUtil.formatHexString(array,true,arrayLen);
        Log.i(tag,msg);
    }
    public static void hex(String tag, byte[] array, String title) {
        if (!LOG_ENABLE) {
            return;
        }
        String msg = (title + " ") + HexUtil.formatHexString(array,true);
        Log.i(tag,msg);
    }
    /**
     * Null or empty arrays are ignored; each int keeps only its low 8 bits before being passed on
     * with displayCount.
     */
    public static void hexI(String tag, int[] arrayI,int displayCount) {
        if (!LOG_ENABLE)
            return;
        if (arrayI == null || arrayI.length <= 0)
            return;

        byte[] arrayB = new byte[arrayI.length];
        for (int i=0; i < arrayI.length; i++) {
            // The cast truncates, so 300 becomes 44 and 0x1AB becomes 0xAB.
            arrayB[i] = (byte)arrayI[i];
        }
        hex(tag,arrayB,displayCount);
    }
    /**
     * The list must not be null, because only its size is checked; an empty list logs nothing.
     */
    public static void hex(String tag, List<Byte> list,int displayCount) {
        if (!LOG_ENABLE)
            return;
        if (list.size() <= 0)
            return;

        byte[] array = new byte[list.size()];
        for (int i=0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        hex(tag,array,displayCount);
    }
    public static void hexI(String tag, List<Integer> list,int displayCount) {
        if (!LOG_ENABLE)
            return;
        if (list.size() <= 0)
            return;

        byte[] array = new byte[list.size()];
        for (int i=0; i < list.size(); i++) {
            // Each element is unboxed first, so a null element throws; the cast then keeps only
            // the low 8 bits.
            array[i] = (byte) ((int)list.get(i));
        }
        hex(tag,array,displayCount);
    }
    public static void v(String tag, String format, Object... args) {
        if (!LOG_ENABLE) {
            return;
        }
        // The args must match the format, or String.format throws IllegalFormatException.
        String msg = String.format(format, args);
        Log.v(tag,msg);
    }
    public static void d(String tag, String format, Object... args) {
        if (!LOG_ENABLE) {
            return;
        }
        String msg = String.format(format, args);
        Log.d(tag,msg);
    }
    public static void w(String tag, String format, Object... args) {
        if (!LOG_ENABLE) {
            return;
        }
        String msg = String.format(format, args);
        Log.w(tag,msg);
    }
    public static void e(String tag, String format, Object... args) {
        if (!LOG_ENABLE) {
            return;
        }
        String msg = String.format(format, args);
        Log.e(tag,msg);
    }
    public static void i(String tag, String format, Object... args) {
        if (!LOG_ENABLE) {
            return;
        }
        String msg = String.format(format, args);
        Log.i(tag,msg);
    }
    public static void i(String tag, Exception e) {
        // With an empty format the message part is empty, so the logged line ends with ":".
        i(tag,e,"");
    }
    public static void i(String tag, Exception e, String format, Object... args){
        if (!LOG_ENABLE) {
            return;
        }

        // Only frame 0 is used, so the logged location is where the exception's trace was filled
        // in, not where this method was called.
        StackTraceElement[] trace = e.getStackTrace();
        if (trace == null || trace.length == 0) {
            Log.i("error","log: get trace info failed");
            return;
        }
        if (trace[0].getClassName() == null) {
            Log.i("error","log: get getClassName info failed");
            return;
        }
        if (trace[0].getMethodName() == null) {
            Log.i("error","log: get getMethodName info failed");
            return;
        }

        String class_name = Logging.getSimpleClassName(trace[0].getClassName());
        // Method names contain no dots, so getSimpleClassName returns them unchanged.
        String method_name = Logging.getSimpleClassName(trace[0].getMethodName());
        // StackTraceElement returns a negative line number when it is unknown, and that value is
        // printed as is.
        int lineNumber = trace[0].getLineNumber();
        String msg = String.format(format, args);
        String info = String.format("[%s]-[%s]-[%d]:%s",
                class_name != null ? class_name : "",
                method_name != null ? method_name : "",
                lineNumber,
                msg);
        Log.i(tag,info);
        // The line is passed as an argument to "%s", so percent signs inside it are not read as
        // format specifiers.
        Logging.LOGF("%s", info);
    }
    /**
     * Returns the last dot-separated token, so "com.a.Foo" gives "Foo" and "Foo$Bar" stays
     * "Foo$Bar"; an empty string or one made only of dots gives "".
     */
    public static String getSimpleClassName(String fullClassName) {
        String split = ".";
        String class_name = "";
        final StringTokenizer token = new StringTokenizer(fullClassName, split);
        while(token.hasMoreTokens()) {
            class_name = token.nextToken();
        }
        return class_name;
    }

    /**
     * Appends "[time] message \r\n" to the path from SystemUtil, with a space before the CRLF.
     */
    public static void LOGF(String format, Object... args) {
        FileUtil.WriteFile(SystemUtil.GetLogPath(),
                String.format("[%s] %s %s",
                        TimeUtil.GetCurrentSystemTime(),String.format(format,args),"\r\n"),true);
    }

    /**
     * Always logs to logcat; the file and UDP steps run only when ctx and path are non-null.
     */
    public static void XTWF(final T_LogServer tl,
                            Context ctx,
                            String path,
                            String tag,
                            String format,
                            Object... args) {
        String msg = String.format(format, args);
        Log.i(tag,msg);
        if (ctx == null || path == null) {
            return;
        }
        // The same timestamped line goes to the file and is later reused as the UDP payload.
        final String stringInfo = String.format("[%s] %s %s",
                TimeUtil.GetCurrentSystemTime(),msg,"\r\n");

        FileUtil.WriteFile(ctx,path,stringInfo,true);

        //未设置情况，或者设置为不进行远程调试
        if (tl == null || !tl.isEnable())
            return;

        // The file info's name labels the remote message, and nothing is sent when it is null or
        // empty.
        final T_DIR_INFO tdi = FileUtil.GetCurFileInfo(path);
        if (tdi == null || tdi.getName() == null || tdi.getName().length() <= 0)
            return;

        //通过UDP将日志发送到远程日志服务器
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call sends exactly one datagram of the form "[name] = line".
                SendUdpMsg(tl.getIp(),tl.getPort(),String.format("[%s] = %s",tdi.getName(),stringInfo));
            }

            private void SendUdpMsg(String ip,int port,String data) {
                if (data == null)
                    return;
                // The payload is encoded as GB2312 before sending.
                byte [] bData = CharUtil.StringToByte2(data,"GB2312");

                DatagramSocket socket = null;
                try {
                    // The socket is created unbound, and send binds it to an ephemeral local port.
                    socket = new DatagramSocket(null);
                    SocketAddress socketAddr = new InetSocketAddress(ip,port);
                    DatagramPacket packet = new DatagramPacket(bData,bData.length,socketAddr);
                    socket.send(packet);
                    socket.close();
                    // Setting the socket to null after closing it stops the finally block from
                    // closing it again; after an IOException, finally closes it.
                    socket = null;
                } catch (IOException e) {
                    // Send failures are only printed and are never reported back to the caller.
                    e.printStackTrace();
                } finally {
                    if (socket != null)
                        socket.close();
                }
            }
        }).start();
    }
    /**
     * Same as the first overload, without the remote UDP step.
     */
    public static void XTWF(Context ctx,
                            String path,
                            String tag,
                            String format,
                            Object... args) {
        String msg = String.format(format, args);
        Log.i(tag,msg);
        if (ctx == null || path == null) {
            return;
        }
        String stringInfo = String.format("[%s] %s %s",
                TimeUtil.GetCurrentSystemTime(),msg,"\r\n");

        FileUtil.WriteFile(ctx,path,stringInfo,true);
    }
}
