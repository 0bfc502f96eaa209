/*
 * Downloads a file from an FTP server to local storage with resume and progress reports, or reads
 * a remote file whole into a string, using Apache Commons Net. getInstance creates one shared
 * object, which keeps the address and credentials of its first call, plus a single-thread
 * executor. All jobs therefore run one at a time, off the caller's thread. The static
 * DownloadState flag links caller and worker: downloadFile refuses to start while it is 1,
 * dowpause sets it to 2, and the worker loop stops when it sees 2. Every result reaches
 * OnDownloadListener on the worker thread.
 */
package com.clj.blesample._function;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class DownloadFTPUtil {

    //下载事件接口
    public interface OnDownloadListener {
        void onFtpDownloading(long totalSize,long curSize,int progressPer); //totalSize总大小,curSize当前已下载大小,progressPer下载进度百分比
        void onFtpDownloadFailed(Exception e); //下载失败回调
        void onFtpDownloadSuccess(String content); //下载成功回调
        /**
         * Called when a job ends without an error and before success: a pause, a file already
         * complete locally, or a connection closed by the server.
         */
        void onFtpStop();
    }

    //下载状态
    public enum DownloadStatus {
        Remote_File_Noexist, // 远程文件不存在
        Local_Bigger_Remote, // 本地文件大于远程文件
        Download_From_Break_Success, // 断点下载文件成功
        Download_From_Break_Failed, // 断点下载文件失败
        Download_From_Break_Stop,   //断点下载停止
        Download_From_Break_Ing
    }

    public static DownloadFTPUtil downloadFTPUtil;
    /**
     * Volatile, so a pause set from another thread is seen by the worker loop at its next chunk.
     */
    private static volatile int DownloadState = 0;               //0停止,1下载中,2需要停止
    /**
     * Each job replaces this with a new client, and disconnect acts on whichever client is
     * current.
     */
    private FTPClient ftpClient;
    private static ExecutorService singleThreadPool; //创建单线程池

    private String ftpIP, ftpUserName, ftpPwd; //远程地址，用户名，密码-
    private int ftpPort;    //远程端口
    /**
     * Jobs share these stream fields; the single-thread executor keeps two jobs from using them at
     * once.
     */
    private InputStream in;  //上传下载输入输出流
    private FileOutputStream out;
    /**
     * Each read moves at most 1024 bytes, so pause and progress are checked once per chunk.
     */
    private byte[] bytes = new byte[1024]; //缓冲区


    /**
     * An empty user name or password is replaced by anonymous, the usual anonymous FTP login.
     */
    public DownloadFTPUtil(String ip, int port, String user, String pwd) {
        this.ftpIP = ip;
        this.ftpPort = port;
        this.ftpUserName = user;
        if(user.length()==0)
            ftpUserName="anonymous";
        this.ftpPwd = pwd;
        if(pwd.length()==0)
            ftpPwd="anonymous";
    }

    /**
     * Later calls return the first object and ignore their arguments, so this cannot point the
     * object at another server.
     */
    public static DownloadFTPUtil getInstance(String ip,int port, String user, String pwd ) {
        if(downloadFTPUtil == null) {
            downloadFTPUtil = new DownloadFTPUtil(ip, port ,user, pwd);
        }
        if(singleThreadPool== null){
            singleThreadPool = Executors.newSingleThreadExecutor();     // 线程池中只有一个线程在运行。
        }
        return downloadFTPUtil;
    }

    //断开FTP,释放资源
    public void disconnect() throws IOException {
        // Does nothing when no job has created a client yet or the connection is already closed.
        if (ftpClient != null && ftpClient.isConnected()) {
            ftpClient.disconnect();
        }
    }

    /**
     * Only requests a stop. The running download sees it after its current chunk, then reports
     * onFtpStop and closes.
     */
    public void dowpause(){
        DownloadState = 2;
    }

    /***
     * 下载文件
     * @param remote:远程下载文件的绝对路径
     * @param local:  本地保存文件的绝对路径
     * @param listener
     */
    public void downloadFile(String remote, String local, OnDownloadListener listener) {
        // Returns at once while a transfer is reporting progress. The state becomes 1 only at the
        // first progress step, so a call made before then is queued behind the current job.
        if (DownloadState == 1)
            return;

        singleThreadPool.execute(new Runnable() {
            long process = 0;           //当前进度
            long localreadbytes = 0L;   //本地文件大小
            long lRemoteSize = 0;
            @Override
            public void run() {
                // 设置PassiveMode传输
                try {
                    ftpClient = new FTPClient();
                    ftpClient.connect(ftpIP, ftpPort);
                    ftpClient.setControlEncoding("GBK");
                    int reply = ftpClient.getReplyCode();
                    // Login is tried only after a positive connect reply; otherwise the job goes
                    // on without logging in.
                    if (FTPReply.isPositiveCompletion(reply)) {
                        if (!ftpClient.login(ftpUserName, ftpPwd)) {
                            disconnect();
                            DownloadState = 0;
                            // A failed login is reported as a NullPointerException with no
                            // message.
                            listener.onFtpDownloadFailed(new NullPointerException());
                            return;
                        }
                    }

                    //从socket中获取inputstream时，如果获取不到数据会一直阻塞，需要设置超时//
                    ftpClient.setDataTimeout(1000* 60);
                    ftpClient.setConnectTimeout(1000 * 60);

                    ftpClient.enterLocalPassiveMode();
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

                    // 先判断远程文件是否存在
                    FTPFile[] files = ftpClient.listFiles(new String(remote.getBytes("GBK"), "iso-8859-1"));
                    // A listing with none or several entries counts as a missing file.
                    if (files.length != 1) {
                        System.out.println("远程文件不存在");
                        DownloadState = 0;
                        listener.onFtpDownloadFailed(new NullPointerException());
                        return;
                    }
                    lRemoteSize = files[0].getSize();  //远端文件大小
                    File f = new File(local);

                    // An existing local file is treated as a partial download. New bytes are
                    // appended, and the server is asked to start at the local length, e.g. a
                    // 40,000-byte local file resumes at offset 40000.
                    if (f.exists()) {
                        localreadbytes = f.length();//断点下载
                        out = new FileOutputStream(f, true);        //追加
                        ftpClient.setRestartOffset(localreadbytes);
                    } else {
                        out = new FileOutputStream(f);              //新建
                    }

                    //判断是不是已经下载完成了//
                    if (localreadbytes >= lRemoteSize) {
                        // The stream and connection are closed, and the listener hears onFtpStop.
                        Log.e("FTP", "本地已存在文件，下载中止");
                        // This branch also catches a zero-byte remote file, since 0 >= 0, so the
                        // percentage below never divides by zero.
                        DownloadState = 0;
                        out.close();
                        disconnect();
                        listener.onFtpStop();
                        return;
                    }

                    in = ftpClient.retrieveFileStream(new String(remote.getBytes("GBK"), "iso-8859-1"));
                    // Progress is the whole percent of the remote size, so it reaches 100 only with
                    // the last byte. On resume, 125,000 of 250,000 bytes starts progress at 50, so
                    // the next report is at 51.
                    process = localreadbytes * 100 / lRemoteSize; //如果是断点下载，设置当前进度
                    // Reads until end of stream or a pause. A report goes out only when the whole
                    // percent rises, so a download gives at most 100 reports however many chunks
                    // it takes.
                    int n = 0;
                    while ((n = in.read(bytes)) != -1) {
                        out.write(bytes, 0, n);
                        localreadbytes += n;
                        long nowProcess = localreadbytes * 100 / lRemoteSize; // 获取当前下载比例
                        if (nowProcess > process) { // 防止频繁通知
                            process = nowProcess;    //更新当前进度
                            // The state becomes 1 only here, once real progress is seen; this is
                            // the value downloadFile's guard tests.
                            DownloadState = 1;                  //1下载中
                            // The long percent, at most 100, is turned into an int through its
                            // decimal string.
                            listener.onFtpDownloading(lRemoteSize,  localreadbytes, Integer.parseInt("" + process));
                            // Success fires inside the loop when the last byte brings the percent
                            // to 100. The next read then hits end of stream, and the job closes
                            // normally.
                            if (process >= 100) {
                                DownloadState = 0;              //0为停止
                                listener.onFtpDownloadSuccess("");
                            }
                        }

                        //判断是否需要暂停//
                        if(DownloadState ==2 ){
                            DownloadState = 0;
                            listener.onFtpStop();
                            break;
                        }
                    }

                    if (in != null) {
                        in.close();
                    }

                    if (out != null) {
                        out.close();
                    }

                    disconnect();
                } catch (FTPConnectionClosedException ftpConnectionClosedException) {
                    // The server closed the connection, which is logged as the connection limit
                    // being full. After closing what is open, this is reported as a stop, not a
                    // failure.
                    Log.e("FTP", ftpConnectionClosedException.getLocalizedMessage());
                    Log.e("FTP", "连接数量已满");
                    try {
                        if (in != null) {
                            in.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                        disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    DownloadState = 0;
                    listener.onFtpStop();
                } catch (Exception e) {
                    // Any other error closes the streams and the connection and passes the
                    // exception to onFtpDownloadFailed.
                    Log.e("FTP", e.getLocalizedMessage());
                    try {
                        if (in != null) {
                            in.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                        disconnect();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                    DownloadState = 0;
                    listener.onFtpDownloadFailed(e);
                }
            }
        });
    }

    /**
     * Connects, logs in and checks the path as downloadFile does, then reads the whole remote file
     * into memory and delivers it as text through onFtpDownloadSuccess. The return value is always
     * an empty string; the content arrives only through the listener, on the worker thread.
     */
    public String getFileBuffer(String remote, OnDownloadListener listener) {
        if (DownloadState == 1)
            return "";

        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // 设置PassiveMode传输
                try {
                    ftpClient = new FTPClient();
                    ftpClient.connect(ftpIP, ftpPort);
                    ftpClient.setControlEncoding("GBK");
                    int reply = ftpClient.getReplyCode();
                    if (FTPReply.isPositiveCompletion(reply)) {
                        if (!ftpClient.login(ftpUserName, ftpPwd)) {
                            disconnect();
                            DownloadState = 0;
                            listener.onFtpDownloadFailed(new NullPointerException());
                            return;
                        }
                    }

                    //从socket中获取inputstream时，如果获取不到数据会一直阻塞，需要设置超时//
                    ftpClient.setDataTimeout(1000* 60);
                    ftpClient.setConnectTimeout(1000 * 60);

                    ftpClient.enterLocalPassiveMode();
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

                    // 先判断远程文件是否存在
                    FTPFile[] files = ftpClient.listFiles(new String(remote.getBytes("GBK"), "iso-8859-1"));
                    if (files.length != 1) {
                        System.out.println("远程文件不存在");
                        DownloadState = 0;
                        listener.onFtpDownloadFailed(new NullPointerException());
                        return;
                    }
                    files[0].getSize();  //远端文件大小

                    in = ftpClient.retrieveFileStream(new String(remote.getBytes("GBK"), "iso-8859-1"));

                    // The whole file is held in memory before anything is reported.
                    ByteArrayOutputStream bBuffer = new ByteArrayOutputStream();
                    int n;
                    while ((n = in.read(bytes)) != -1) {
                        bBuffer.write(bytes, 0, n);
                    }
                    // The whole file is decoded at once with the platform default charset, so a
                    // character split between chunks stays whole.
                    String sBuffer = bBuffer.toString();


                    // Success is reported before the streams and connection below are closed.
                    DownloadState = 0;                  //0为停止
                    listener.onFtpDownloadSuccess(sBuffer);




                    if (in != null) {
                        in.close();
                    }

                    if (out != null) {
                        out.close();
                    }

                    disconnect();
                } catch (FTPConnectionClosedException ftpConnectionClosedException) {
                    // As in downloadFile, a closed connection is reported as a stop and any other
                    // error as a failure.
                    Log.e("FTP", ftpConnectionClosedException.getLocalizedMessage());
                    Log.e("FTP", "连接数量已满");
                    try {
                        if (in != null) {
                            in.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                        disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.onFtpStop();
                } catch (Exception e) {
                    Log.e("FTP", e.getLocalizedMessage());
                    try {
                        if (in != null) {
                            in.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                        disconnect();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                    listener.onFtpDownloadFailed(e);
                }
            }
        });

        return "";
    }
}
