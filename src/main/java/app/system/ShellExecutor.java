package app.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * 通过sh执行shell命令并读取其输出
 */

public class ShellExecutor {

    public static String readStream(BufferedInputStream stream) {
        if (stream == null) {
            return "";
        } else {
            // Reading ends after the first read that returns fewer than 512 bytes, or at end of
            // stream.
            byte[] buffer = new byte[512];
            StringBuilder sb = new StringBuilder();

            int read;
            try {
                do {
                    read = stream.read(buffer);
                    if (read > 0) {
                        // Each chunk is decoded separately with the platform default charset.
                        sb.append(new String(buffer, 0, read));
                    }
                } while (read >= 512);
            } catch (Exception e) {
                // ignore
            }
            return sb.toString();
        }
    }

    /**
     * 执行shell命令
     *
     * @param shellCmd shell命令字符串
     * @return 返回字符串结果，失败时返回null
     */
    public static String execShell(String shellCmd) {
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        Process process = null;

        // Stays null if any step throws, which callers see as failure.
        String result = null;
        try {
            // 执行shell命令
            String shellName = new String(new byte[]{'s', 'h'});
            process = Runtime.getRuntime().exec(shellName);
            outputStream = new BufferedOutputStream(process.getOutputStream());//获取进程的标准输入流
            inputStream = new BufferedInputStream(process.getInputStream());//获取进程的标准输出流

            // The command goes to the shell's stdin with a trailing newline; closing stdin lets sh
            // exit after running it.
            outputStream.write(shellCmd.getBytes());//将命令写入
            outputStream.write(10);//换行符
            outputStream.flush();
            outputStream.close();
            // Output is read only after the process has exited.
            process.waitFor();
            result = readStream(inputStream);//读取进程的标准输出
        } catch (Exception e) {
        } finally {
            //关闭流
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                // The process is destroyed on both success and failure.
                process.destroy();
            }

        }

        return result;
    }
}
