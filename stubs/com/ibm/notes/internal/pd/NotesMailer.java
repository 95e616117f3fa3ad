/*
 * Stand-in for the client's internal mailer (not served anywhere): a memo is put into the outbox
 * folder under the data folder (pd.datadir), its attachment copied beside it.
 */
package com.ibm.notes.internal.pd;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class NotesMailer {

	public void sendMemo(String sendTo, String subject, String body, File attachment) throws PdException {
		File outbox = new File(NotesPdService.requireDataDir(), "outbox");
		String name = "memo_" + System.currentTimeMillis();
		NotesPdService.write(new File(outbox, name + ".txt"), "To: " + sendTo + "\nSubject: " + subject + "\n\n" + body + "\n");
		try {
			Files.copy(attachment.toPath(), new File(outbox, name + "_" + attachment.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new PdException("Unable to attach " + attachment, e);
		}
	}
}
