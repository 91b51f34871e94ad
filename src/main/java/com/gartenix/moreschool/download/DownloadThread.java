/*
 * Runnable that downloads one byte range of a file into its slot in a shared local file, for a
 * SmartDownloader that splits the file into threadSize blocks. run resumes from the stored
 * downLength and requests the range with an HTTP Range header. It writes each buffer at the
 * matching file offset and reports progress through update and append, or failure through error.
 * setStop asks the loop to end; isFinish, getDownLength and isActivity let the owner poll the
 * thread.
 */
package com.gartenix.moreschool.download;

import android.net.Proxy;
import android.util.Log;

import com.gartenix.moreschool.basics.App;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * 下载文件的线程
 */
public class DownloadThread implements Runnable
{
  private static final String TAG = "SmartDownloadThread";
  /** 下载请求地址 */
  private URL downUrl;
  /** 保存的文件 */
  private File saveFile;
  /** 每个线程要下载的大小 */
  private int block;
  /** 下载量 */
  private int downLength;
  /** 表示是第几个下载线程 */
  private int threadId = -1;
  /** 用于判断线程是否完成 */
  private boolean finish = false;
  /** 用于判断线程是否终止 */
  private volatile boolean isStop = false;
  /**
   * Receives progress and errors; its update, append and error are called from this worker thread.
   */
  private SmartDownloader downloader;
  private int threadSize;
  /**
   * Set true when run starts and false when it returns or fails.
   */
  private boolean isActivity;

  public DownloadThread(SmartDownloader downloader, URL downUrl, File saveFile,
      int block, int downLength, int threadId, int threadSize)
  {
    this.downUrl = downUrl;
    this.saveFile = saveFile;
    this.block = block;
    this.downloader = downloader;
    this.threadId = threadId;
    this.downLength = downLength;
    this.threadSize = threadSize;
    isStop = false;
  }

  @Override
  public void run()
  {
    isActivity = true;
    // If the recorded length has already reached the block size, the thread does nothing except
    // clear isActivity.
    if (downLength < block)
    { // 未下载完成
      HttpURLConnection http = null;
      InputStream inStream = null;
      RandomAccessFile randOut = null;
      try
      {
        http = createHttpURLConnection(downUrl);
        http.setRequestProperty("Referer", downUrl.toString());
        // Thread ids start at 1, so block k covers bytes block*(k-1) through block*k-1, and
        // resuming adds downLength. Example: block 1000, threadId 2 and downLength 300 give
        // startPos 1300 and endPos 1999.
        int startPos = block * (threadId - 1) + downLength;
        int endPos = block * threadId -1;
        // The last thread requests an open range to the end, so any bytes beyond threadSize*block
        // are still fetched.
        if (threadId == threadSize)
        {
          http.setRequestProperty("Range", "bytes=" + startPos + "-");// 设置获取实体数据的范围
        }
        else
        {
          http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);// 设置获取实体数据的范围
        }
        inStream = http.getInputStream();
        byte[] buffer = new byte[1024 * 50];
        int offset = 0;
        print("Thread " + this.threadId + " start download from position "
            + startPos);
        // Mode rwd writes file content to the storage device synchronously on each write, so
        // progress reported through update is backed by data on disk.
        randOut = new RandomAccessFile(saveFile, "rwd");
        randOut.seek(startPos);// 将文件写入点移动到每个线程的写入点
        // isStop is volatile, so a setStop call from another thread is seen at the next loop
        // check, but a read already blocked still completes first.
        while (!isStop && (offset = inStream.read(buffer)) != -1)
        {
          if (isStop)
          {
            break;
          }
          randOut.write(buffer, 0, offset);
          downLength += offset;

          // update receives this thread's cumulative length, while append receives only the bytes
          // just read.
          downloader.update(this.threadId, downLength);
          downloader.append(offset);
        }
        print("Thread " + this.threadId + " download finish");
        // Reached both at end of stream and after a stop request, so finish is true in either
        // case.
        this.finish = true;
      }
      catch (Exception e)
      {
        // On any failure, downLength becomes -1, which getDownLength then reports, and the
        // downloader is notified through error.
        this.downLength = -1;
        isActivity = false;
        downloader.error();
        print("Thread " + this.threadId + ":" + e);
      }
      finally
      {
        try
        {
          if (randOut != null)
          {
            randOut.close();
          }
          if (inStream != null)
          {
            inStream.close();
          }
          if (http != null)
          {
            http.disconnect();
          }
        }
        catch (Exception e)
        {
        }
      }
    }
    isActivity = false;
  }

  private static void print(String msg)
  {
    Log.e(TAG, msg);
  }

  /** 判断当前线程是否下载完成 */
  public boolean isFinish()
  {
    return finish;
  }

  /** 获取当前线程已下载的长度 */
  public long getDownLength()
  {
    return downLength;
  }

  public boolean isActivity()
  {
    return isActivity;
  }

  /** 设置当前线程为停止状态 */
  public void setStop()
  {
    this.isStop = true;
  }

  /**
   * Returns null if any step throws; run then hits a NullPointerException on setRequestProperty,
   * which its catch treats as a download error.
   */
  public HttpURLConnection createHttpURLConnection(URL url)
  {
    HttpURLConnection conn = null;
    try
    {
      String apn = Proxy.getDefaultHost();
      int port = Proxy.getDefaultPort();
      java.net.Proxy proxy = null;
      // A proxy is used only when Downloader.needProxySetting is true and Android reports a
      // default proxy host. A port of 0 or less falls back to 80.
      if (Downloader.needProxySetting(App.Companion.getInstance()) && apn != null)
      {
        if (port <= 0)
        {
          port = 80;
        }
        proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
            new InetSocketAddress(apn, port));
      }
      if (proxy == null)
      {
        conn = (HttpURLConnection) url.openConnection();
      }
      else if (Downloader.mTryXOnlineHost)
      {
        // In X-Online-Host mode, the request goes to the proxy address with the original path, and
        // the real host travels in the X-Online-Host header instead of through a Java Proxy.
        String originalUrl = url.toString();

        String proxyUrl = "http://" + apn + ":" + port
            + Downloader.getPath(originalUrl);
        conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
        conn.setRequestProperty("X-Online-Host",
            Downloader.getHostName(originalUrl));
      }
      else
      {
        conn = (HttpURLConnection) url.openConnection(proxy);
      }

       String browserUserAgent =
       "J2ME/UCWEB7.4.0.57/139/999";
       conn.setRequestProperty("User-Agent",browserUserAgent);
      conn.setRequestProperty("Accept",
          "text/xml,text/javascript,text/html");
      // Both the read and the connect step time out after 30 seconds.
      conn.setReadTimeout(30 * 1000);
      conn.setConnectTimeout(30 * 1000);
      conn.setInstanceFollowRedirects(true);
      conn.setDoInput(true);
      conn.setRequestProperty("Connection", "Keep-Alive");
    }
    catch (Exception e)
    {

    }
    return conn;
  }
}
