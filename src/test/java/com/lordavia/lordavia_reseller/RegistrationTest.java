/*
 * Opens NewRegistrationActivity from the sign-in screen's register button and checks both server
 * answers. Stub.start seeds 9000000001 to 9000000020, so 9000000012 is refused as already
 * registered. 9100000001 is new and gets a random four-digit PIN that the server only prints.
 * Registrations last as long as the one server in the JVM, so registering 9100000001 a second time
 * there would be refused.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	NewRegistrationActivity registration;

	@Before
	public void setUp() throws Exception {
		Stub.start();
		Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
		login.newRegister.performClick();
		registration = Robolectric.buildActivity(NewRegistrationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	void register(String mobile) throws Exception {
		registration.edMobile.setText(mobile);
		registration.submit.performClick();
		Stub.awaitReply();
	}

	@Test
	public void newMobileIsRegisteredAndOkReturnsToSignIn() throws Exception {
		register("9100000001");
		assertTrue(Stub.dialogText().startsWith("Registration successful"));
		Stub.clickOk();
		assertTrue(registration.isFinishing());
		assertEquals(Login_Activity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeredMobileIsRefused() throws Exception {
		register("9000000012");
		assertEquals("Mobile number is already registered", Stub.dialogText());
		assertEquals("", registration.edMobile.getText().toString());
	}
}
