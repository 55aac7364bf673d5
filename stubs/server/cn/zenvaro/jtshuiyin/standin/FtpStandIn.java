/*
 * Stand-in (stubs/): the FTP server the FTP screens (FtpMainActivity, Oafiledown) talk to.
 * An Apache FtpServer on 127.0.0.1 with one throwaway user whose home is a fresh temp folder.
 * The screens read the server from preferences "data": ftphost, ftpport, ftpuser, ftppassword.
 */
package cn.zenvaro.jtshuiyin.standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpStandIn {

	public static final String HOST = "127.0.0.1";
	public static final String USER = "ftpuser";
	public static final String PASSWORD = "ftppass";

	private static FtpServer server;
	private static File home;
	private static int port;

	/** Starts the server once (on a free port unless -Dftpstandin.port=N) and returns its port. */
	public static synchronized int start() {
		if (server != null) {
			return port;
		}
		try {
			home = Files.createTempDirectory("ftpstandin-home").toFile();
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(HOST);
			listener.setPort(Integer.getInteger("ftpstandin.port", 0));
			factory.addListener("default", listener.createListener());
			UserManager users = new PropertiesUserManagerFactory().createUserManager();
			BaseUser user = new BaseUser();
			user.setName(USER);
			user.setPassword(PASSWORD);
			user.setHomeDirectory(home.getAbsolutePath());
			user.setAuthorities(Collections.singletonList(new WritePermission()));
			users.save(user);
			factory.setUserManager(users);
			FtpServer s = factory.createServer();
			s.start();
			server = s;
			port = factory.getListener("default").getPort();
			return port;
		} catch (Exception e) {
			throw new IllegalStateException("FTP stand-in did not start", e);
		}
	}

	/** The user's home folder (the server's root as the screens see it). */
	public static synchronized File home() {
		return home;
	}
}
