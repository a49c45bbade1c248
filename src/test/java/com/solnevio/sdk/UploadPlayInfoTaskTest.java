/*
 * Logs in with a remembered account and uploads a role. It checks that the server got every role
 * field plus the login token, then points the SDK at a closed port and expects the listener's
 * failure path.
 */
package com.solnevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;

/** Uploading the role info with the user's token. */
public class UploadPlayInfoTaskTest extends SdkTestBase {

	@Test
	public void uploadsRoleWithToken() throws Exception {
		server.passwords.put("player01", "secret01");
		login("player01", "secret01", true);
		assertEquals("success 上传成功", uploadRole());
		Map<String, String> kept = server.uploaded;
		assertEquals("剑客", kept.get("roleName"));
		assertEquals("30", kept.get("roleLever"));
		assertEquals("一区", kept.get("roleServer"));
		assertEquals("5000", kept.get("roleMoney"));
		assertEquals(listener.token, kept.get("token"));

		// Binding port 0 and closing it yields a port with nothing listening, so the second upload
		// cannot connect.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("pjsdk.server", "http://127.0.0.1:" + socket.getLocalPort());
		String result = uploadRole();
		assertTrue(result, result.startsWith("failure "));
	}
}
