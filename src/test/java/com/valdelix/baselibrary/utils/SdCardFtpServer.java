package com.valdelix.baselibrary.utils;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

/**
 * The tests' drone SD card: an FTP server on 127.0.0.1 at a free port, serving the given folder to
 * the user "ftp" with no password and with write rights, as both FTP clients log in. A ftplet, if
 * given, sees each request first.
 */
public class SdCardFtpServer {

    public final int port;
    private final FtpServer server;

    public SdCardFtpServer(File home, Ftplet ftplet) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());
        if (ftplet != null) {
            serverFactory.getFtplets().put("test", ftplet);
        }
        BaseUser user = new BaseUser();
        user.setName("ftp");
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
