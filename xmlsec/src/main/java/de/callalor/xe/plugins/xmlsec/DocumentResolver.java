/*
 * Resolves signature reference URIs that start with cid: to documents held in memory, for Apache
 * XML Security. It keeps an array of DocumentReference beans. engineCanResolve answers true only
 * for a cid: URI equal to some bean's uri. engineResolve looks up that bean again, reads its
 * stream into bytes and wraps them as signature input, tagged with the URI and the bean's content
 * type.
 */
package de.callalor.xe.plugins.xmlsec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

public class DocumentResolver extends ResourceResolverSpi {

    protected DocumentReference[] docs;
	
	public DocumentResolver(DocumentReference[] docs) {
		super();
		this.docs=docs;
	}

	/* (non-Javadoc)
     * @see org.apache.xml.security.utils.resolver.ResourceResolverSpi#engineCanResolve(org.w3c.dom.Attr, java.lang.String)
     */
    public boolean engineCanResolve(Attr uri, String baseURI) {
        String u=uri.getNodeValue();
        if (u.startsWith("cid:")) {
            // Matching compares the whole attribute value, prefix included: cid:part1 matches a
            // bean whose uri is cid:part1, but not one whose uri is part1; beans with a null uri
            // are skipped.
            for (int i=0;i<docs.length;i++) {
                if (docs[i].getUri()!=null) {
                    if (docs[i].getUri().equals(u)) {
                        return true;
                    }
                }
            }
        }
        return false;
            
    }

    /* (non-Javadoc)
     * @see org.apache.xml.security.utils.resolver.ResourceResolverSpi#engineResolve(org.w3c.dom.Attr, java.lang.String)
     */
    public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
        String u=uri.getNodeValue();
        if(u.startsWith("cid:")){
            int posi=-1;
            // If several beans share a URI, the first one in array order is used.
            for(int i=0;i<docs.length;i++){
                if(docs[i].getUri()!=null){
                    if(docs[i].getUri().equals(u)){
                        posi=i;
                        break;
                    }
                }
            }
            // A cid: URI with no matching bean fails here with a resolver exception, after a line
            // is printed to stdout.
            if(posi<0){
                System.out.println("can not find:"+u+" "+uri+" "+baseURI);
                Object[] exArgs = {"Reference URI = " + u + " does not exist!"};
                throw new ResourceResolverException(u,exArgs,uri, baseURI);
            }

            XMLSignatureInput xsi;
			try {
				InputStream in=docs[posi].getStream();
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				// Copies the stream in 4096-byte chunks until read returns -1, so the whole
				// content is buffered in memory before it is wrapped.
				int laenge=4096;
				byte[] buffer=new byte[laenge];
				int read=in.read(buffer);
				while(read!=-1){
					out.write(buffer,0,read);
					read=in.read(buffer);
				}
				xsi=new XMLSignatureInput(out.toByteArray());
			} catch (Exception e) {
                // Any read or wrapping failure is rethrown as a resolver exception that carries
                // the original cause.
                throw new ResourceResolverException(u,e,uri, baseURI);
			}
            xsi.setSourceURI(u);
            xsi.setMIMEType(docs[posi].getContentType());
            return xsi;
        }
        // A URI without the cid: prefix always ends in this exception.
        Object[] exArgs = {"Reference URI does not start with 'cid:'"};
        throw new ResourceResolverException(u,exArgs,uri, baseURI);
    }

}
