/*
 * Round-trips UserResult and UserInfoResult through Java serialization. copied writes an object to
 * a byte array and reads a new object back from it. A value set on the nested DataBean must
 * survive, which fails if a reachable field is not Serializable.
 */
package com.zenbetra.currencyknowledge.network.model.resp.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The login and profile answers travel as Serializable, data included.
 */
@RunWith(RobolectricTestRunner.class)
public class UserResultsTest {

    /**
     * If any object in the graph is not Serializable, writeObject throws NotSerializableException
     * and the test fails.
     */
    private static Object copied(Serializable result) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(result);
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void aLoginAnswerWithItsTokenSerializes() throws Exception {
        UserResult login = new UserResult();
        login.data = new UserResult.DataBean();
        login.data.accessToken = "t1";
        // The access token set on the nested DataBean must come back on the copy.
        assertEquals("t1", ((UserResult) copied(login)).data.accessToken);
    }

    @Test
    public void aProfileWithItsDataSerializes() throws Exception {
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        // The non-ASCII nickname must come back with the same characters.
        info.data.nickName = "用户01";
        assertEquals("用户01", ((UserInfoResult) copied(info)).data.nickName);
    }
}
