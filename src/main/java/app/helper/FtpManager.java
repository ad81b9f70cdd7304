/*
 * Holds one FTPClient whose connection lasts across calls, so callers must run configure, then
 * connect, then uploadFile as often as needed, then disconnect. Each of these methods is
 * synchronized on the instance, so two threads cannot run inside them at once, though their calls
 * can still interleave between steps.
 */
package app.helper;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Log upload over FTP (BleService.uploadLogByFtp / uploadLogFile): configure with the details the
 * server's checkLogDev answer gives (host may carry a port, "host:port"), then connect, uploadFile,
 * disconnect.
 */
public class FtpManager {
    public static volatile FtpManager INSTANCE;

    private final FTPClient ftpClient = new FTPClient();
    private String host;
    private int port = FTP.DEFAULT_PORT;
    private String userName;
    private String password;
    private String remoteDir;

    public static FtpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FtpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FtpManager();
                }
            }
        }
        return INSTANCE;
    }

    public synchronized void configure(String host, String userName, String password, String remoteDir) {
        // lastIndexOf with colon > 0 splits off a trailing port, so "host:2121" gives port 2121. A
        // non-numeric port makes parseInt throw NumberFormatException.
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            this.host = host.substring(0, colon);
            this.port = Integer.parseInt(host.substring(colon + 1));
        } else {
            this.host = host;
            // Reset, so a port from an earlier configure call does not carry over.
            this.port = FTP.DEFAULT_PORT;
        }
        this.userName = userName;
        this.password = password;
        this.remoteDir = remoteDir;
    }

    public synchronized void connect() throws IOException {
        ftpClient.setConnectTimeout(15000);
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.connect(host, port);
        // On a rejected login the socket is closed before throwing, so the next connect starts
        // from a clean client.
        if (!ftpClient.login(userName, password)) {
            ftpClient.disconnect();
            throw new IOException("FTP login failed: " + ftpClient.getReplyString());
        }
        // Passive mode and binary type are set after login; binary sends the log bytes unchanged.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        if (remoteDir != null && !remoteDir.isEmpty()) {
            // The makeDirectory result is ignored, so a directory that already exists does no harm
            // before changing into it.
            ftpClient.makeDirectory(remoteDir);
            ftpClient.changeWorkingDirectory(remoteDir);
        }
    }

    public synchronized boolean uploadFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Stores the file under its own name in the working directory; false means the server
            // refused, while I/O errors are thrown.
            boolean stored = ftpClient.storeFile(file.getName(), in);
            FileLogger.logDebug("FTP upload " + file.getName() + ": " + stored);
            return stored;
        }
    }

    public synchronized void disconnect() throws IOException {
        if (ftpClient.isConnected()) {
            try {
                // The finally block closes the socket even when logout throws.
                ftpClient.logout();
            } finally {
                ftpClient.disconnect();
            }
        }
    }
}
