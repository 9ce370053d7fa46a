/*
 * The calls must come in order. resetTempDir gives the folder. createFeedbackXML writes
 * feedback.xml into it. zipLogFile packs that file and the plain files under files/log into a zip
 * and stores its path in zipFile. upload2PrivateFtp then sends that zip. The upload blocks on
 * network I/O, so it must run off the main thread.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log upload: a feedback file and the app's logs (files/log) are zipped and sent by FTP to the
 * FTP_LOG address of the server settings. The handler gets 101 (start), 104 with arg1 (percent),
 * 103 (done) or 102 (failed).
 */
public class Feedback {
    private static final String TAG = "Feedback";
    private final Context context;
    private File zipFile;

    public Feedback(Context context) {
        this.context = context;
    }

    /**
     * @return an empty temporary folder, or null when it cannot be made
     */
    public File resetTempDir() {
        File dir = new File(context.getCacheDir(), "feedback");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // The folder is returned if it already exists or mkdirs creates it now; otherwise null is
        // returned.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public void createFeedbackXML(File dir, String contact, String content, String type, List<File> pictures)
            throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feedback>\n");
        xml.append("  <type>").append(escape(type)).append("</type>\n");
        xml.append("  <contact>").append(escape(contact)).append("</contact>\n");
        xml.append("  <content>").append(escape(content)).append("</content>\n");
        xml.append("  <device>").append(escape(android.os.Build.MODEL)).append("</device>\n");
        if (pictures != null) {
            for (File picture : pictures) {
                xml.append("  <picture>").append(escape(picture.getName())).append("</picture>\n");
            }
        }
        xml.append("</feedback>\n");
        try (OutputStream out = new FileOutputStream(new File(dir, "feedback.xml"))) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public void zipLogFile(File dir) throws IOException {
        // The timestamp keeps zip names distinct between runs. The zip sits beside feedback.xml in
        // the temp folder.
        zipFile = new File(dir, "log_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zip, new File(dir, "feedback.xml"), "feedback.xml");
            // listFiles returns null when the log folder is missing, and then the zip holds only
            // feedback.xml. Subfolders are skipped.
            File[] logs = new File(context.getFilesDir(), "log").listFiles();
            if (logs != null) {
                for (File log : logs) {
                    if (log.isFile()) {
                        addToZip(zip, log, "log/" + log.getName());
                    }
                }
            }
        }
    }

    public void upload2PrivateFtp(Handler handler) {
        handler.sendEmptyMessage(101);
        Uri address = Uri.parse(ServerConfig.getAddress("FTP_LOG"));
        FTPClient ftp = new FTPClient();
        try {
            ftp.setConnectTimeout(10000);
            // Uri.getPort returns -1 when the address names no port, in which case the standard
            // FTP port 21 is used.
            ftp.connect(address.getHost(), address.getPort() > 0 ? address.getPort() : 21);
            // The limit of 2 keeps later colons in the password: a:b:c gives user a and password
            // b:c. With no colon, the password is empty.
            String[] user = String.valueOf(address.getUserInfo()).split(":", 2);
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())
                    || !ftp.login(user[0], user.length > 1 ? user[1] : "")) {
                throw new IOException("ftp login refused: " + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // Kept at least 1 so an empty zip cannot cause a division by zero.
            long total = Math.max(1, zipFile.length());
            try (InputStream in = new FileInputStream(zipFile);
                 OutputStream out = ftp.storeFileStream(zipFile.getName())) {
                if (out == null) {
                    throw new IOException("ftp store refused: " + ftp.getReplyString());
                }
                byte[] buffer = new byte[8192];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    sent += read;
                    // For example, a 20000-byte zip reports 40 after the first 8192 bytes, because
                    // 819200 / 20000 truncates to 40. It reports 100 at the end.
                    handler.sendMessage(handler.obtainMessage(104, (int) (sent * 100 / total), 0));
                }
            }
            // This runs after the try block has closed the data stream, because the server's final
            // transfer reply comes only once that stream is closed.
            if (!ftp.completePendingCommand()) {
                throw new IOException("ftp transfer failed: " + ftp.getReplyString());
            }
            ftp.logout();
            handler.sendEmptyMessage(103);
        } catch (IOException e) {
            Logger.error(TAG, e);
            // Any I/O failure, including a refused login or store, ends in 102 and no 103.
            handler.sendEmptyMessage(102);
        } finally {
            try {
                // Disconnect runs on success and failure alike. Its own exception is ignored so it
                // cannot replace the result already reported.
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static void addToZip(ZipOutputStream zip, File file, String name) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                zip.write(buffer, 0, read);
            }
        }
        zip.closeEntry();
    }

    private static String escape(String text) {
        // & is replaced first so the ampersands of the later entities are not escaped again: a<b&c
        // becomes a&lt;b&amp;c. A null value becomes empty.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
