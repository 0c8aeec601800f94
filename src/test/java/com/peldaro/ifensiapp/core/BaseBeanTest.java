/*
 * Parses server replies through GsonUtils and checks the rules every bean shares: isSuccess,
 * lenient number getters, and the shape test in isLegal.
 */
package com.peldaro.ifensiapp.core;

import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.RingCardResult;
import com.peldaro.ifensiapp.util.GsonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules every answer of the server goes through: success, number fields, legal JSON. */
public class BaseBeanTest {

    @Test
    public void successIsResultOne() {
        assertTrue(GsonUtils.jsonToBean("{\"result\":1}", BaseBean.class).isSuccess());
        // result given as the string "44" still parses into the int 44, and text that is not JSON
        // yields null rather than an exception.
        BaseBean failed = GsonUtils.jsonToBean("{\"result\":\"44\",\"errmsg\":\"请先登录\"}", BaseBean.class);
        assertFalse(failed.isSuccess());
        assertEquals(44, failed.result);
        assertEquals("请先登录", failed.errmsg);
        assertNull(GsonUtils.jsonToBean("<html>", BaseBean.class));
    }

    @Test
    public void numberFieldsFallBackToTheirDefaults() {
        // " 30 " with padding parses as 30. Non-numeric text or null makes getMin_energy fall back
        // to 1, while createtime falls back to 0, so defaults differ per field.
        RingCardResult ring = GsonUtils.jsonToBean("{\"result\":1,\"data\":{\"min_energy\":\" 30 \"}}", RingCardResult.class);
        assertEquals(30, ring.data.getMin_energy());
        ring.data.min_energy = "很多";
        assertEquals(1, ring.data.getMin_energy());
        ring.data.min_energy = null;
        assertEquals(1, ring.data.getMin_energy());

        JsonLiveBean live = new JsonLiveBean();
        live.setCreatetime("1700000000");
        assertEquals(1700000000L, live.getCreatetime());
        live.setCreatetime("");
        assertEquals(0L, live.getCreatetime());
    }

    @Test
    public void onlyBracedJsonWithANumericResultIsLegal() {
        // Surrounding whitespace is accepted. A negative result, an array, or a non-numeric result
        // makes the text illegal.
        assertTrue(GsonUtils.isLegal(" {\"result\":1} "));
        assertFalse(GsonUtils.isLegal("{\"result\":-1}"));
        assertFalse(GsonUtils.isLegal("[1,2]"));
        assertFalse(GsonUtils.isLegal("{\"result\":\"yes\"}"));
    }
}
