/*
 * Checks one license server response for the request held by owner and reports the outcome through
 * that request's onError. It acts only while the request is in the checker's pending set, and it
 * removes the request first. For codes 0, 1 and 2 the response must pass an SHA1withRSA check
 * against the checker's public key, parse into a ResponseData and match the request. If any of
 * those steps fails, it breaks out of the do-while and skips the callback. Every pending request
 * then goes to LicenseChecker.access$300.
 */
package unnamed;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.regex.Pattern;

final class LicenseVerifyRunnable implements Runnable {
	
	final RequestCallback owner;
	private final int responseCode;
	private final String signedData;
	private final String signature;
	
    LicenseVerifyRunnable(final RequestCallback checker, final int responseCode,
                            final String signedData, final String signature) {
    	this.owner = checker;
        this.responseCode = responseCode;
        this.signedData = signedData;
        this.signature = signature;
    }
    
    @Override
    public final void run() {
        // The request is removed before any checks, so it leaves the pending set even when a check
        // fails and no callback follows.
        if (owner.checker.pendingRequests.contains(owner.request)) { //only handle requests that are still pending
            owner.removeRequest();
            final LicenseRequest2 request = owner.request;
            final PublicKey publicKey = owner.checker.publicKey;
            final int responseCode = this.responseCode;
            final String signedData = this.signedData;
            final String signature = this.signature;
            // breaking out of this block skips the callbacks
            do {
	            // Skip signature check for unsuccessful requests
	            if(responseCode == 0 ||
	                            responseCode == 1 ||
	                            responseCode == 2) {
	                final Signature sig;
	                // NoSuchAlgorithmException and SignatureException are rethrown unchecked and
	                // leave run. A bad key reports INVALID_PUBLIC_KEY, and an undecodable
	                // signature simply breaks out.
	                try {
	                    sig = Signature.getInstance("SHA1withRSA");
	                    sig.initVerify(publicKey);
	                    sig.update(signedData.getBytes());
	                    if (!sig.verify(Base64.decode(signature))) {
	                        break; //signature doesn't verify
	                    }
	                } catch (final NoSuchAlgorithmException e) {
	                    throw new RuntimeException(e);
	                } catch (final InvalidKeyException e) {
	                    request.onError(LicenseError.INVALID_PUBLIC_KEY);
	                    break;
	                } catch (final SignatureException e) {
	                    throw new RuntimeException(e);
	                } catch (final Base64DecodingException e) {
	                    break;
	                }
	                
	                // Parse license data
	                final ResponseData response;
	                try {
	                    // The splitter cuts at every ':', but only the first two pieces are read.
	                    // For "0|7|p|3|u|99:x:y", data is "0|7|p|3|u|99", extra is "x" and the
	                    // rest is dropped.
	                    final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
	                    splitter.setString(signedData);
	                    final Iterator<String> iterator = splitter.iterator();
	                    if(!iterator.hasNext()) {
	                        throw new IllegalArgumentException("Blank response.");
	                    }
	                    final String data = iterator.next();
	                    String extra = "";
	                    if(iterator.hasNext()) { //next field is the extra data if present
	                        extra = iterator.next();
	                    }
	                    // the data holds '|'-separated fields
	                    final String[] fields = TextUtils.split(data, Pattern.quote("|"));
	                    // Fields past the sixth are ignored. A non-numeric code, nonce or
	                    // timestamp throws NumberFormatException, which is an
	                    // IllegalArgumentException, so it also lands in the catch below and skips
	                    // the callback.
	                    if(fields.length >= 6) {
		                    response = new ResponseData();
		                    response.extra = extra;
		                    response.responseCode = Integer.parseInt(fields[0]);
		                    response.nonce = Integer.parseInt(fields[1]);
		                    response.packageName = fields[2];
		                    response.versionCode = fields[3];
		                    response.userId = fields[4];
		                    response.timestamp = Long.parseLong(fields[5]);
	                    } else {
	                    	throw new IllegalArgumentException("Wrong number of fields.");
	                    }
	                } catch (final IllegalArgumentException exception) {
	                    break;
	                }
	                
	                // Verify nonce and package
	                if(response.responseCode != responseCode ||
	                                response.nonce != request.nonce ||
	                                !response.packageName.equals(request.packageName) ||
	                                !response.versionCode.equals(request.versionCode) ||
	                                TextUtils.isEmpty(response.userId)) {
	                    break;
	                }
	            }
	            // This switch is reached by codes 0 to 2 that passed every check, and by any other
	            // code without checks. Codes 0 and 2 report whatever the request's policy decides,
	            // and a code with no case here reports nothing.
	            switch (responseCode) {
	                case 0:
	                case 2:
	                    request.onError(request.policy.decide());
	                    break;
	                case 1:
	                    request.onError(ErrorType.RETRY);
	                    break;
	                case 3:
	                    request.onError(LicenseError.NOT_MARKET_MANAGED);
	                    break;
	                case 4:
	                case 5:
	                case 257:
	                    request.onError(ErrorType.ERROR);
	                    break;
	                case 258:
	                    request.onError(LicenseError.INVALID_PACKAGE_NAME);
	                    break;
	                case 259:
	                    request.onError(LicenseError.NON_MATCHING_UID);
	                    break;
	                default:
	                    break;
	            }
            } while(false);
            // Runs for every request that was pending, whether or not a callback ran.
            LicenseChecker.access$300(owner.checker, owner.request);
        }
    }
    
}
