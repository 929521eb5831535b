/*
 * Checks that openGmail starts a chooser that wraps a send intent, using the first array element
 * as the subject and the second as the recipient.
 */
package com.dorronor.dorronor.helpers.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorronor.dorronor.AppTest;

import org.junit.Test;

public class FeedbackTest extends AppTest
{
    @Test
    public void openGmailOffersAMailWithSubjectAndRecipient()
    {
        Feedback.getInstance().openGmail(new String[]{"Bug report", "support@example.com"});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT extra, so it is read from
        // there rather than being started directly.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
