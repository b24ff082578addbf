package com.duowan.orz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.*;
import com.duowan.taf.jce.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;

public class JceWireTest {

	private static Comment comment(long id, String text) {
		Comment c = new Comment();
		c.commentId = id;
		c.uid = 5000000000L;
		c.content = new CommentContent();
		c.content.msg = text;
		c.content.images = new ArrayList<String>(Arrays.asList("a.png", "b.png"));
		c.replyToNickName = "tag15";
		c.auditState = -300;
		return c;
	}

	@Test
	public void packetCarriesNestedStructsListsAndMapsAcrossEncodeDecode() {
		CommentDetailRsp rsp = new CommentDetailRsp();
		rsp.parentComment = comment(1, "root");
		rsp.parentComment.childComments = new ArrayList<Comment>(Arrays.asList(comment(3, "deep")));
		rsp.childComments = new ArrayList<Comment>(Arrays.asList(comment(2, "reply"), comment(4, "")));
		rsp.nextId = -2;
		PushBindReq bind = new PushBindReq();
		bind.pushKey = new PushKey();
		bind.pushKey.userId = new UserId();
		bind.pushKey.appId = 1;
		bind.deviceToken = new DeviceToken();
		bind.deviceToken.platToken = new HashMap<Integer, String>();
		bind.deviceToken.platToken.put(2, "huawei");
		bind.deviceToken.platToken.put(4, "umeng");

		UniPacket out = new UniPacket();
		out.setServantName("orz");
		out.setFuncName("getCommentDetail");
		out.setRequestId(77);
		out.put("", -601);
		out.put("tRsp", rsp);
		out.put("tReq", bind);
		UniPacket in = new UniPacket();
		in.decode(out.encode());

		assertEquals("getCommentDetail", in.getFuncName());
		assertEquals(77, in.getRequestId());
		assertEquals(Integer.valueOf(-601), in.getByClass("", 0));
		assertEquals(rsp, in.getByClass("tRsp", new CommentDetailRsp()));
		assertEquals(bind, in.getByClass("tReq", new PushBindReq()));
		assertNull(in.getByClass("missing", new LogoutRsp()));
	}

	@Test
	public void absentFieldsKeepDefaultsAndUnknownFieldsAreSkipped() {
		JceStruct newerUserBase = new JceStruct() {
			public void writeTo(JceOutputStream os) {
				os.write(7L, 0);
				os.write("nick", 2);
				os.write(1, 5);
				os.write(Arrays.asList(comment(9, "x")), 13);
				os.write("future", 20);
			}
			public void readFrom(JceInputStream is) {
			}
		};
		JceOutputStream os = new JceOutputStream();
		os.write(newerUserBase, 0);
		os.write(new byte[] {1, 2}, 3);
		UserProfile profile = new UserProfile();
		profile.readFrom(new JceInputStream(os.toByteArray()));

		assertEquals(7L, profile.userBase.uid);
		assertEquals("nick", profile.userBase.nickName);
		assertEquals(1, profile.userBase.gender);
		assertEquals(-1, profile.userBase.type);
		assertEquals(-1, profile.userBase.fansNum);
		assertNull(profile.userBase.iconUrl);
	}

	@Test
	public void toByteArrayReadsBackAsAppPrefsDoes() {
		UserProfile profile = new UserProfile();
		profile.userBase = new UserBase();
		profile.userBase.uid = Long.MAX_VALUE;
		char[] longName = new char[300];
		Arrays.fill(longName, '名');
		profile.userBase.nickName = new String(longName);
		UserProfile back = new UserProfile();
		back.readFrom(new JceInputStream(profile.toByteArray()));
		assertEquals(profile, back);
	}
}
