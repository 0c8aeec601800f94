package com.peldaro.ifensiapp;

import com.peldaro.ifensiapp.pay.PaymentStandIn;
import com.peldaro.ifensiapp.start.AppDriver;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests: Robolectric makes a new Application for every test in one process, while on a
 * phone AppContext.onCreate runs once per process, so the process-wide Picasso instance it sets is
 * cleared after each test, with the screens left open, the payment stand-in's answer and the
 * server stand-in's overrides and request log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The server stand-in answers before any screen asks it anything. */
    @Before
    public void startServer() {
        AppDriver.server();
    }

    @After
    public void clearProcessState() throws Exception {
        AppDriver.finishAll();
        PaymentStandIn.setAnswerPaid(false);
        AppDriver.server().clearOverrides();
        AppDriver.server().clearCalls();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
