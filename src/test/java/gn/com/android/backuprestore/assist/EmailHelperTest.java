/*
 * Checks the email path through the bound service. Two accounts written as JSON are read back from
 * the provider in insertion order, one per getEmailNextAccount call, each with its imap and stmp
 * rows attached. An Account must also survive writeToParcel and CREATOR unchanged, compared
 * through its JSON.
 */
package gn.com.android.backuprestore.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import gn.com.android.backuprestore.assist.aidl.IAssistService;
import gn.com.android.backuprestore.assist.entity.email.Account;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailHelperTest {
	private final ObjectMapper mapper = new ObjectMapper();

	private static Account account(String address, int port) {
		Account account = new Account();
		// The getters are used straight after new Account(), so a new Account is expected to hold
		// its info, imap and stmp already.
		account.getAccountInfo().setEmailAddress(address);
		account.getImap().setLogin(address);
		account.getImap().setPort(port);
		account.getStmp().setLogin("out-" + address);
		// stmp gets port + 1 and an out- login, so swapping imap and stmp anywhere would fail the
		// checks.
		account.getStmp().setPort(port + 1);
		return account;
	}

	@Test
	public void accountsWrittenAreReadBackOneAtATime() throws Exception {
		IAssistService assist = AssistHost.bind();
		assist.writeEmailAccount(mapper.writeValueAsString(account("a@example.com", 993)));
		assist.writeEmailAccount(mapper.writeValueAsString(account("b@example.com", 143)));

		// Rereads the provider, which now holds the two rows just inserted.
		assist.readEmailData();
		assertEquals(2, assist.getEmailAccountCount());
		for (String address : new String[] { "a@example.com", "b@example.com" }) {
			// The order is expected to follow insertion: a first, then b.
			JsonNode json = mapper.readTree(assist.getEmailNextAccount());
			int port = address.startsWith("a") ? 993 : 143;
			assertEquals(address, json.path("accountInfo").path("emailAddress").getTextValue());
			assertEquals(address, json.path("imap").path("login").getTextValue());
			assertEquals(port, json.path("imap").path("port").getIntValue());
			assertEquals("out-" + address, json.path("stmp").path("login").getTextValue());
			assertEquals(port + 1, json.path("stmp").path("port").getIntValue());
		}
		// A third call, past the two accounts, must give null.
		assertNull(assist.getEmailNextAccount());

		assist.destroyEmailData();
		assertEquals(0, assist.getEmailAccountCount());
	}

	@Test
	public void accountSurvivesAParcel() throws Exception {
		Account account = account("a@example.com", 993);
		account.getAccountInfo().setSyncLoolback(3);
		account.getStmp().setDomain("example.com");
		Parcel parcel = Parcel.obtain();
		account.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);

		Account copy = Account.CREATOR.createFromParcel(parcel);

		// Comparing JSON checks every getter-visible field, including the syncLoolback and domain
		// values set above.
		assertEquals(mapper.writeValueAsString(account), mapper.writeValueAsString(copy));
	}
}
