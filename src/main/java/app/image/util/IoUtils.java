package app.image.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 图片加载 关闭流工具类
// 另外两个有关图片加载工具类： Logger（日志打印） ImageSizeUtils（计算图片压缩大小）
  public final class IoUtils {

  //安静的关闭Closeable流   表示需要关闭的流引用对象。
  public static void closeSilently( Closeable closeable) {
    // A null argument throws inside the try and is swallowed as well.
    try {
      closeable.close();
    } catch (Exception e) {
      // do nothing
    }
  }

  //拷贝流    is 表示输入流  os 表示输出流
  public static void copyStream( InputStream is, OutputStream os )throws IOException {
    //缓冲区大小  每次读1195个字节
    byte[] bytes = new byte[1195];
    // Copies until end of stream. Neither stream is flushed or closed here, so the caller owns
    // both.
    int count;
    //是否读取到结尾
    while ((count = is.read(bytes, 0, 1195)) != -1) {
      //写
      os.write(bytes, 0, count);
    }
  }
}
