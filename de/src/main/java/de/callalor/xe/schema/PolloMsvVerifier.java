/*
 * MSV verifier that can be told to abort. After setStopNow(true), the next time the base verifier
 * reports a ready acceptor for a start tag, this class throws a StopValidationException carrying
 * that tag and acceptor, which ends the validation run.
 */
package de.callalor.xe.schema;

import com.sun.msv.util.StartTagInfo;
import com.sun.msv.verifier.Acceptor;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.Verifier;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

public class PolloMsvVerifier extends Verifier {

	protected boolean stopNow = false;
	
	public PolloMsvVerifier(DocumentDeclaration grammar, ErrorHandler errorHandler) {
		super(grammar, errorHandler);
	}
	
	/* (non-Javadoc)
	 * @see com.sun.msv.verifier.Verifier#onNextAcceptorReady(com.sun.msv.util.StartTagInfo, com.sun.msv.verifier.Acceptor)
	 */
	protected void onNextAcceptorReady(StartTagInfo tag, Acceptor acceptor) throws SAXException {
		if (stopNow){
			throw new StopValidationException(tag,acceptor); // stop further validation
		}
	}
	
	public void setStopNow(boolean stopNow){
		this.stopNow = stopNow;
	}
	
}
