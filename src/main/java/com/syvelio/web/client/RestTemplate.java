/*
 * Builds and sends HTTP requests with HttpURLConnection against a base URL supplied by a subclass,
 * and turns JSON replies into objects with one shared Jackson ObjectMapper. Public fetch and post
 * methods pick a body style (URL query, form-encoded body, JSON body or multipart file) and hand
 * off to the doExecute methods. Each of these builds the URL from subpaths, opens a direct
 * connection, sets headers through doPrepareConnection, applies checkFroyoBug, writes the body,
 * then reads either the reply or only its status code. readResponse and doExecuteFile treat a JSON
 * reply with a non-zero "code" field as an error. The token and the sticky headers are instance
 * state, added to every request that doPrepareConnection prepares.
 */
package com.syvelio.web.client;

import android.graphics.Bitmap;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.evlevio.widget.image.BitmapCache;
import com.evlevio.widget.image.BitmapDownloader;
import com.syvelio.web.client.exception.ModelException;
import com.syvelio.web.client.exception.WrongVersionException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class RestTemplate {

	private static final String AND = "&";
	private static final String COMMA = ",";
	private static final String DASH = "-";
	private static final String EQ = "=";
	private static final String Q = "?";
	private static final String SEMICOLON = ";";
	private static final String SLASH = "/";
	private static final String SPACE = " ";

	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String HEADER_VALUE_BEARER = "Bearer";
	private static final String HEADER_LANG = "Accept-Language";
	/**
	 * This quality weight goes after the bare language in Accept-Language, so the language-country
	 * tag is preferred over the language alone.
	 */
	private static final String HEADER_LANG_Q = "q=0.8";
	private static final String HEADER_CONNECTION = "Connection";
	private static final String HEADER_VALUE_KEEP_ALIVE = "Keep-Alive";

	protected final String mBaseURL;
	/**
	 * These headers are added after the per-call headers on every request. They are filled once
	 * from getStickyHeaders in the constructor, and subclasses can reassign them.
	 */
	protected MultiValueMap<String, String> mStickyHeaders;
	/**
	 * A null token means no Authorization header is sent. setToken replaces it, which affects only
	 * requests built afterward.
	 */
	protected String mToken;
	/**
	 * All parsing uses this mapper. registerTypeMapping adds modules to it, so mappings must be
	 * registered before the calls that rely on them.
	 */
	private final ObjectMapper mMapper = new ObjectMapper();

	private static final String TAG = RestTemplate.class.getSimpleName();

	/**
	 * The abstract getBaseURL and getStickyHeaders run inside this constructor, before any
	 * subclass constructor body. Their overrides must therefore not depend on fields the subclass
	 * sets in its own constructor.
	 */
	public RestTemplate(final String token) {
		super();
		mToken = token;
		mBaseURL = getBaseURL();
		mStickyHeaders = getStickyHeaders();
	}

	/**
	 * Only the first value of each key is sent. setRequestProperty replaces any earlier value for
	 * that key, so a sticky header added after a per-call header of the same name wins. A null map
	 * adds nothing.
	 */
	private final void addHeaders(final HttpURLConnection con, final MultiValueMap<String, String> queryHeaders) {
		if (queryHeaders != null) {
			for (final String key : queryHeaders.keySet()) {
				con.setRequestProperty(key, queryHeaders.getFirst(key));
			}
		}
	}
	
	/**
	 * Encodes each key and its first value as UTF-8 form data and puts '&' after every pair:
	 * {a=[1], b=[x y]} gives "a=1&b=x+y&". Null or empty params give an empty string, and a null
	 * first value becomes the text "null" through String.valueOf.
	 */
	private String createQuery(final MultiValueMap<String, String> queryParams) throws IOException {
		final StringBuilder bobTheBuilder = new StringBuilder();
		if (queryParams != null) {
			for (final String param : queryParams.keySet()) {
				bobTheBuilder.append(URLEncoder.encode(param, "UTF-8")).append(EQ)
						.append(URLEncoder.encode(String.valueOf(queryParams.getFirst(param)), "UTF-8")).append(AND);
			}
		}
		return bobTheBuilder.toString();
	}

	/**
	 * For GET nothing is written, because createURL already put the query in the URL. setDoOutput
	 * and the method must be set before getOutputStream, which opens the connection.
	 */
	private void doSetBody(final HttpURLConnection con, final Method method, final String queryAsString)
			throws IOException {
		// if POST, we write the query params in the body
		if (method.equals(Method.POST)) {
			con.setDoOutput(true);
			con.setRequestMethod(Method.POST.name());
			con.setRequestProperty("Accept-Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(queryAsString.getBytes("UTF-8"));
			out.close();
		}
	}

	// Writes a multipart/form-data body with the other form fields followed by the file
	private void doSetBodyFile(HttpURLConnection con, byte []imageData,String filename, MultiValueMap<String, String> queryParams) throws IOException{
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        String attachmentName = "source";
        String attachmentFileName = filename;
        String crlf = "\r\n";
        String twoHyphens = "--";
        // Each part starts with "--" plus this boundary, and the body ends with the boundary
        // followed by "--". The value must match the one sent in Content-Type.
        String boundary =  "cumobwc567891524uplofile";
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("ENCTYPE", "multipart/form-data");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
        // Also sends the file name as a request header named after the attachment field.
        con.setRequestProperty(attachmentName, attachmentFileName);
        con.setRequestProperty("message", "Uploaded File");        
        
        
        DataOutputStream dos = new DataOutputStream(con.getOutputStream());

        // Write the other form fields
        if(queryParams!=null){
			// Each field becomes its own part holding the UTF-8 bytes of the key's first value. A
			// null first value makes getBytes throw a NullPointerException.
			for (final String param : queryParams.keySet()) {
		        dos.writeBytes(twoHyphens + boundary + crlf);
		        dos.writeBytes("content-disposition: form-data; name=\"" + param + "\"" + crlf);
		        dos.writeBytes(crlf);
		        dos.write(queryParams.getFirst(param).getBytes("UTF-8"));
		        dos.writeBytes(crlf);			
			}        	
        }

	        dos.writeBytes(twoHyphens + boundary + crlf);
	        // This line uses getBytes("UTF-8") rather than writeBytes, so non-ASCII file names
	        // keep their full bytes; writeBytes keeps only the low byte of each char.
	        dos.write(("Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName +"\"" + crlf).getBytes("UTF-8"));
	        dos.writeBytes("Content-Transfer-Encoding: binary" + crlf);
	        dos.writeBytes(crlf);
        InputStream is = new ByteArrayInputStream(imageData);
        // Copies the array in chunks of at most 1 MiB. On a ByteArrayInputStream, available() is
        // the count of unread bytes, so bytesRead always equals bufferSize here. A 2.5 MiB array
        // goes out as 1, 1 and 0.5 MiB, and the loop ends when a zero-length read returns 0. An
        // empty array writes no bytes.
        int bytesAvailable = is.available();
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];
        int bytesRead = is.read(buffer, 0, bufferSize);
        while (bytesRead > 0) {
            dos.write(buffer, 0, bufferSize);
            bytesAvailable = is.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = is.read(buffer, 0, bufferSize);
        }
        dos.writeBytes(crlf);
        dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
    	Log.d(TAG, "File is written");
    	
        // Closing the stream ends the request body; doExecuteFile reads the reply afterward.
        is.close();
        dos.flush();
        dos.close();
	}
	
	/**
	 * Writes the JSON text as UTF-8 and asks for JSON back, but only for POST; for GET it sets no
	 * headers and writes nothing. The logged length counts characters, not bytes.
	 */
	private void doSetBodyJSON(final HttpURLConnection con, final Method method, final String queryAsJSON)
			throws IOException {
		// if POST, we write the JSON in the body
		if (method.equals(Method.POST)) {
			con.setRequestMethod(Method.POST.name());
			con.setDoOutput(true);
			con.setRequestProperty("Accept-Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept", "application/json");
			con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			
			Log.d("WebClient", "Properties: " + con.getRequestProperties().keySet());
			Log.d("WebClient", "Sending " + queryAsJSON.length() + " characters");
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			out.write(queryAsJSON.getBytes("UTF-8"));
			out.flush();
			out.close();
		}
	}

/**
 * Proxy.NO_PROXY makes every request connect directly, whatever proxy the system has configured.
 */
private HttpURLConnection openConnection(final URL url) throws IOException {
	return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
}
	
	/**
	 * Turns off caching on HTTPS connections. Below Froyo it also turns off HTTP keep-alive
	 * through a system property, which applies to every later connection in the process, not just
	 * this one.
	 */
	protected void checkFroyoBug(final HttpURLConnection con) {
		if (con instanceof HttpsURLConnection) {
			((HttpsURLConnection) con).setUseCaches(false);
		}

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * @return {@link URL}
	 * @throws MalformedURLException
	 */
	protected URL createURL(Method method, final String baseURL, final String queryAsString, final String[] subURIs)
			throws MalformedURLException {
		// Joins the base and each subpath with "/" and then always adds "?". For GET with a
		// non-null query it adds "&" and the query: base B, subpaths "a" and "b", and query "x=1&"
		// give B + "/a/b?&x=1&". POST URLs end in a bare "?".
		StringBuilder sb = new StringBuilder();
		sb.append(baseURL);
		for (final String subURI : subURIs) {
			sb.append(SLASH).append(subURI);
		}

		sb.append(Q);

		// if the method is GET, we must send the params on the url
		if (queryAsString != null && method.equals(Method.GET)) {
			sb.append(AND).append(queryAsString);
		}
		return new URL(sb.toString());
	}

	/**
	 * GET puts the query string in the URL and POST puts the same string in the body.
	 * doPrepareConnection must run before doSetBody, because writing the body connects, and header
	 * changes after that are refused.
	 */
	protected <T> T doExecute(MultiValueMap<String, String> queryParams, final String baseURL, final Class<T> type,
			final Method method, MultiValueMap<String, String> queryHeaders, final String... subURIs) throws IOException {
		
		final String queryAsString = createQuery(queryParams);
		Log.d(TAG, queryAsString);
		final URL url = createURL(method, baseURL, queryAsString, subURIs);
		Log.d(TAG, url.toString());
		final HttpURLConnection con = openConnection(url);
		doPrepareConnection(con, queryHeaders);
		checkFroyoBug(con);
		doSetBody(con, method, queryAsString);
		return readResponse(con, type);
	}

	protected <T> T doExecute(MultiValueMap<String, String> queryParams, final String baseURL, final Class<T> type,
			final Method method, final String... subURIs) throws IOException {
		// execute without query headers
		return doExecute(queryParams, baseURL, type, method, null, subURIs);
	}

	// Uploads the file data under the given filename
	protected <T> T doExecuteFile(final Class<T> type, final String baseUrl, final String filename, byte[]fileData, MultiValueMap<String, String> queryParams, final String... subURIs){
		  // A null query leaves the URL with only the path and "?", and any fields go in the
		  // multipart body instead. Any failure, checked or not, is rethrown unchanged through
		  // sneakyThrow, so the method needs no throws clause.
		  try{		  T responseObject = null;
        		

	        	// Create a standard [java.net.HttpURLConnection].
				final URL url = createURL(Method.POST, baseUrl, null, subURIs);
				Log.d(TAG, url.toString());
				final HttpURLConnection con = openConnection(url);
				doPrepareConnection(con, null);
				checkFroyoBug(con);
				doSetBodyFile(con, fileData, filename, queryParams);
		
	            final InputStream input = con.getInputStream();
	            // The whole reply is read as a JSON tree before the connection is dropped.
	            final JsonNode tree = mMapper.readTree(input);
	            if (input != null) {
	                input.close();
	            }
	
	            con.disconnect();
	            // Fail if the response carries a non-zero error code
	            if (tree != null && tree.has("code") && tree.get("code").asInt() != 0) {
                    Log.d(TAG, tree.toString());
                    // The message is the text of the "data" field when it is present.
                    throw new IOException(tree.has("data") ? tree.get("data").asText() : "Error code found in response object.");
	            } else {
                    Log.d(TAG, tree.toString());
                    // With a null type, as postFile passes, the reply is only checked for an error
                    // code and null is returned.
                    if (type != null) {
                        responseObject = mMapper.readValue(tree.traverse(), type);
                    }
                }
	            
	            return responseObject;
	        } catch (Throwable exc) {
	            throw sneakyThrow(exc);
	        }
	}
	
	/**
	 * Follows the same steps as doExecute, but the body is the given JSON text and readResponse
	 * maps the reply.
	 */
	protected <T> T doExecutePostJSON(final String baseURL, final String queryAsJSON, final Class<T> type,
			final MultiValueMap<String, String> queryHeaders, final String... subURIs) throws IOException {
		// no query as a param, this is a JSON format
		final String queryAsString = (new StringBuilder()).toString();
		Log.d(TAG, queryAsString);
		final URL url = createURL(Method.POST, baseURL, queryAsString, subURIs);
		Log.d(TAG, url.toString());
		final HttpURLConnection con = openConnection(url);
		doPrepareConnection(con, queryHeaders);
		checkFroyoBug(con);
		doSetBodyJSON(con, Method.POST, queryAsJSON);
		return readResponse(con, type);
	}

	protected <T> T doExecutePostJSON(final String baseURL, final String queryAsJSON, final Class<T> type,
			final String... subURIs) throws IOException {
		// execute without query headers
		return doExecutePostJSON(baseURL, queryAsJSON, type, null, subURIs);
	}

	/**
	 * Sends a form-encoded POST and reads only the status code, never the body. Any code other
	 * than 200 is logged and raised as an IOException naming the code, so 204 or 201 also count as
	 * failure.
	 */
	protected void doExecuteSinglePost(final MultiValueMap<String, String> queryParams, final String baseURL,
			final MultiValueMap<String, String> queryHeaders, final String... subURIs) throws IOException {
		final String queryAsString = createQuery(queryParams);
		Log.d(TAG, queryAsString);
		URL url = createURL(Method.POST, baseURL, queryAsString, subURIs);
		Log.d(TAG, url.toString());
		HttpURLConnection con = openConnection(url);
		doPrepareConnection(con, queryHeaders);
		checkFroyoBug(con);
		doSetBody(con, Method.POST, queryAsString);
		// getResponseCode sends the request and waits for the status line. The connection is
		// dropped before the check, so both outcomes close it.
		final int code = con.getResponseCode();
		con.disconnect();
		if (code != HttpStatus.SC_OK) {
			Log.e("RestTemplate", "Response code: " + code + " on call to doExecuteSinglePost().");
			throw new IOException("Response code: " + code);
		}
	}

	protected void doExecuteSinglePost(final MultiValueMap<String, String> queryParams, final String baseURL,
			final String... subURIs) throws IOException {
		// execute without query headers
		doExecuteSinglePost(queryParams, baseURL, null, subURIs);
	}

	/**
	 * JSON counterpart of doExecuteSinglePost, with the same rule that only status 200 succeeds.
	 */
	protected void doExecuteSinglePostJSON(final String queryAsJSON, final String baseURL,
			final MultiValueMap<String, String> queryHeaders, final String... subURIs) throws IOException {
		// no query as a param, this is a JSON format
		final String queryAsString = (new StringBuilder()).toString();
		Log.d(TAG, queryAsString);
		URL url = createURL(Method.POST, baseURL, queryAsString, subURIs);
		Log.d(TAG, url.toString());
		HttpURLConnection con = openConnection(url);
		doPrepareConnection(con, queryHeaders);
		checkFroyoBug(con);
		doSetBodyJSON(con, Method.POST, queryAsJSON);
		final int code = con.getResponseCode();
		con.disconnect();
		if (code != HttpStatus.SC_OK) {
			Log.e("RestTemplate", "Response code: " + code + " on call to doExecuteSinglePostJSON().");
			throw new IOException("Response code: " + code);
		}
	}

	protected void doExecuteSinglePostJSON(final String queryAsJSON, final String baseURL, final String... subURIs)
			throws IOException {
		// execute without query headers
		doExecuteSinglePostJSON(queryAsJSON, baseURL, null, subURIs);
	}

	/**
	 * Headers are set in this order: Accept-Language, Authorization, per-call, sticky, Connection.
	 * Later setRequestProperty calls replace earlier ones with the same name. It is final, so
	 * subclasses customize through prepareConnection, which runs last and can still change any of
	 * them.
	 */
	protected final void doPrepareConnection(final HttpURLConnection con, final MultiValueMap<String, String> queryHeaders) {
		// set locale (languages it prefers)
		StringBuilder prefLang = new StringBuilder();
		final Locale locale = Locale.getDefault();
		// Example: a default locale of en_US gives "en-US,en;q=0.8".
		prefLang.append(locale.getLanguage()).append(DASH).append(locale.getCountry()).append(COMMA)
				.append(locale.getLanguage()).append(SEMICOLON).append(HEADER_LANG_Q);
		con.addRequestProperty(HEADER_LANG, prefLang.toString());

		// add authorization token (if we have one)
		if (this.mToken != null) {
			StringBuilder authToken = new StringBuilder();
			authToken.append(HEADER_VALUE_BEARER).append(SPACE).append(mToken);
			con.addRequestProperty(HEADER_AUTHORIZATION, authToken.toString());
		}

		// add query-specific headers
		addHeaders(con, queryHeaders);
		// add sticky headers
		addHeaders(con, mStickyHeaders);

		// add connection keep-alive property
		con.setRequestProperty(HEADER_CONNECTION, HEADER_VALUE_KEEP_ALIVE);
		prepareConnection(con);
	}

	/**
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public void doTrustSystemCertificates() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		// Create a trust manager that validates certificate chains against the system's certificates
		TrustManager[] trustManagers = new TrustManager[] { new SystemTrustManager(this) };
		// Install it, with a verifier that checks the host names
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, trustManagers, new java.security.SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(new StrictHostnameVerifier());
		// On Froyo exactly, keep-alive is turned off process-wide, since checkFroyoBug only covers
		// versions before it.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * @throws MalformedURLException
	 */
	public Bitmap fetchImageBitmap(BitmapCache cache, final String... subURIs) throws MalformedURLException {
		// The GET URL string serves as the cache key, and BitmapDownloader is called only on a
		// miss. A null download is not cached and is returned as is, so the next call tries again.
		// The download does not pass through doPrepareConnection.
		Bitmap bitmap;
		final URL url = createURL(Method.GET, mBaseURL, null, subURIs);
		final String uriString = url.toString();
		bitmap = cache.get(uriString);
		if (bitmap == null) {
			bitmap = BitmapDownloader.download(uriString);
			if (bitmap != null) {
				cache.put(uriString, bitmap);
			}
		}
		return bitmap;
	}

	public <T> T fetchObject(MultiValueMap<String, String> queryParams, Class<T> type, final String... subURIs) throws IOException {
		return doExecute(queryParams, mBaseURL, type, Method.GET, subURIs);
	}

	public <T> T fetchObject(final Class<T> type, boolean parseCSV, final String... subURIs) throws IOException {
		return doExecute(null, mBaseURL, type, Method.GET, subURIs);
	}

	public <T> T fetchObject(final Class<T> type, final String... subURIs) throws IOException {
		return doExecute(null, mBaseURL, type, Method.GET, subURIs);
	}

	/**
	 * Called once from the constructor. The result is kept in mBaseURL, so what the override
	 * returns later has no effect on this instance.
	 */
	protected abstract String getBaseURL();

	/**
	 * Also called once from the constructor. The returned map object is kept, not copied, so later
	 * changes to it show up in requests; null means no sticky headers.
	 */
	protected abstract MultiValueMap<String, String> getStickyHeaders();

	public boolean hasToken() {
		return mToken != null;
	}
	
	public void post(MultiValueMap<String, String> queryParams, final String... subURIs) throws IOException {
		doExecuteSinglePost(queryParams, mBaseURL, subURIs);
	}

	/**
	 * Uploads with no extra fields and a null type, so only doExecuteFile's error-code check
	 * applies and nothing is returned. Failures arrive unchecked through sneakyThrow.
	 */
	public void postFile(final String fileName, final byte[]imageData, final String... subURIs){
		doExecuteFile(null, mBaseURL, fileName, imageData, null, subURIs);
	}
	// Posts to any base URL
	public void postFile(final String fileName, final byte[]imageData, final String baseURL){
		// Java tries fixed-arity overloads before varargs ones, so postFile(name, data, "x") lands
		// here and treats "x" as the whole base URL, not as a subpath.
		doExecuteFile(null, baseURL, fileName, imageData, null);
	}
	
	public <T> T postFileForObject(final Class<T> type,  final String fileName, final byte[]imageData, MultiValueMap<String, String> queryParams, final String... subURIs){
		return doExecuteFile(type, mBaseURL, fileName, imageData, queryParams, subURIs);
	}
	/**
	 * As with postFile, a single String after queryParams picks this overload and is used as the
	 * base URL.
	 */
	public <T> T postFileForObject(final Class<T> type,  final String fileName, final byte[]imageData, MultiValueMap<String, String> queryParams, final String baseURL){
		return doExecuteFile(type, baseURL, fileName, imageData, queryParams);
	}
	
	public <T> T postFileForObject(final Class<T> type,  final String fileName, final byte[]imageData, final String... subURIs){
		return doExecuteFile(type, mBaseURL, fileName, imageData, null, subURIs);
	}
	/**
	 * A single String after imageData picks this overload over the varargs one and is used as the
	 * base URL.
	 */
	public <T> T postFileForObject(final Class<T> type,  final String fileName, final byte[]imageData, final String baseURL){
		return doExecuteFile(type, baseURL, fileName, imageData, null);
	}

	/**
	 * Form-encoded POST whose JSON reply readResponse maps to type. A sticky header of the same
	 * name replaces a per-call header.
	 */
	public <T> T postForObject(MultiValueMap<String, String> queryParams, final Class<T> type, MultiValueMap<String, String> queryHeaders, final String... subURIs) throws IOException {
		return doExecute(queryParams, mBaseURL, type, Method.POST, queryHeaders, subURIs);
	}
	
	public <T> T postForObject(MultiValueMap<String, String> queryParams, final Class<T> type, final String... subURIs)
			throws IOException {
		return doExecute(queryParams, mBaseURL, type, Method.POST, subURIs);
	}

	public <T> T postForObject(MultiValueMap<String, String> queryParams, final String baseURL, final Class<T> type, MultiValueMap<String, String> queryHeaders, final String... subURIs) throws IOException {
		return doExecute(queryParams, baseURL, type, Method.POST, queryHeaders, subURIs);
	}

	public <T> T postForObject(MultiValueMap<String, String> queryParams, final String baseURL, final Class<T> type, final String... subURIs) throws IOException {
		return doExecute(queryParams, baseURL, type, Method.POST, subURIs);
	}
	
	public void postJSON(final String queryAsJSON, final String... subURIs) throws IOException {
		doExecuteSinglePostJSON(queryAsJSON, mBaseURL, subURIs);
	}

	public <T> T postJSONForObject(final String queryAsJSON, final Class<T> type, final MultiValueMap<String, String> queryHeaders,
			final String... subURIs) throws IOException {
		return doExecutePostJSON(mBaseURL, queryAsJSON, type, queryHeaders, subURIs);
	}

	public <T> T postJSONForObject(final String queryAsJSON, final Class<T> type, final String... subURIs) throws IOException {
		return doExecutePostJSON(mBaseURL, queryAsJSON, type, subURIs);
	}

	/**
	 * Runs last in doPrepareConnection, after all built-in headers and before any body is written,
	 * so an override can read or replace them.
	 */
	protected void prepareConnection(HttpURLConnection con) {
		// hook for subclasses
	}

	/**
	 * A 304 returns null without reading the stream. Otherwise the body is read line by line and
	 * joined without line breaks, then parsed into a tree. A non-zero "code" raises ModelException
	 * with the "errorMessage" text and that code: {"code":3,"errorMessage":"x"} gives code 3 and
	 * message "x". A property the target type lacks becomes WrongVersionException.
	 */
	protected <T> T readResponse(final HttpURLConnection con, final Class<T> type) throws IOException {
		T responseObject = null;
		int code = con.getResponseCode();
		// a 304 (not modified) response carries no body to parse
		if (code != HttpStatus.SC_NOT_MODIFIED) {
			try {
				InputStream is = null;
				BufferedReader in = null;
				StringBuilder response = new StringBuilder();
				String line;
				try {
					is = con.getInputStream();
					in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					while ((line = in.readLine()) != null) {
						response.append(line);
					}

					
					// Parse the JSON message into a tree.
					final JsonNode tree = mMapper.readTree(response.toString());
					if (tree != null && tree.has("code") && tree.get("code").asInt() != 0) {
							throw new ModelException(null, tree.get("errorMessage").asText(), tree.get("code").asInt());
					}
					responseObject = mMapper.readValue(tree.traverse(), type);

				} catch (UnrecognizedPropertyException e) {
					e.printStackTrace();
					throw new WrongVersionException(e, type);
				}
				if (is != null) {
					is.close();
				}
				con.disconnect();
				if (responseObject != null) {
					Log.d(TAG, responseObject.toString() + ": " + response.toString());
				}

			} catch (IOException ioe) {
				// This path is reached on network errors and on HTTP error statuses, where
				// getInputStream throws. The status and message are logged and the same exception
				// is rethrown.
				Log.e("RestTemplate", "Response code: " + con.getResponseCode() + ", message: " + con.getResponseMessage());
				throw ioe;
			}
		}
		return responseObject;
	}

	/**
	 * Makes the shared mapper build toType wherever a reply maps to fromType, for example an
	 * interface passed to fetchObject. Each call registers a module under the given name that
	 * holds this one mapping.
	 */
	public <T> void registerTypeMapping(String moduleName, Class<T> fromType, Class<? extends T> toType) {
		SimpleModule coreModule = new SimpleModule(moduleName);
		coreModule.addAbstractTypeMapping(fromType, toType);
		mMapper.registerModule(coreModule);
	}

	/**
	 * Affects only requests built after this call; null stops the Authorization header. It does
	 * not write to the token ClientManager stores.
	 */
	public void setToken(String token) {
		mToken = token;
	}
	
	// Sneaky throw: rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        // The unchecked cast lets the compiler infer T as an unchecked type at the call site, so
        // the original throwable is thrown unchanged. The RuntimeException return type only allows
        // callers to write "throw sneakyThrow(e)"; nothing is ever returned.
        throw (T)throwable;
    }

}
