/*
 * Builds TLS socket factories from X.509 certificates and keeps a process-wide list of raw
 * certificate bytes. getSocketFactory trusts only the certificates passed in as streams.
 * getDefaultTrust trusts the platform store first and, when a server chain fails there, retries
 * against the certificates recorded by addCertificate. That list is static and is read again on
 * each failed check, so certificates added after a factory was built still count. Failures while
 * building a factory are printed, and in getSocketFactory they turn into a null result.
 */
package com.cydetia.mobile.android.framework.provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * @title SSLFactoryManage
 * @description ssl管理器
 */
public class SSLFactoryManager {

	/**
	 * http网络请求是https时候走SSLfactory是添加的证书数据
	 */
	private static List<byte[]> CERTIFICATES_DATA = new ArrayList<byte[]>();
	
	/**
	 * Each stream becomes a key-store entry aliased by its index ("0", "1", ...), so the factory
	 * trusts only these certificates and not the platform roots. A parse failure reaches the outer
	 * catch and yields null.
	 */
	public static SSLSocketFactory getSocketFactory(List<InputStream> pList) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			// Creates an empty store.
			keyStore.load(null, null);
			// 装入Key store中
			try {
				int length = pList.size();
				for (int i = 0; i < length; i++) {
					InputStream cert = pList.get(i);
					keyStore.setCertificateEntry(Integer.toString(i),
							cf.generateCertificate(cert));
					if (cert != null) {
						cert.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			SSLContext sslContext = SSLContext.getInstance("TLS");
			TrustManagerFactory tmf;
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			// Initialising with this key store makes its entries the only trust anchors for the
			// resulting context.
			tmf.init(keyStore);
			sslContext.init(null, tmf.getTrustManagers(),
					new java.security.SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static SSLSocketFactory getDefaultTrust() {
		final X509TrustManager platformTm;
		try {
			// Passing null makes the trust manager use the platform's default trust store.
			platformTm = trustManagerFor(null);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		X509TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				platformTm.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				// The platform is checked first. If it rejects the chain and nothing has been
				// recorded, the platform's own exception is rethrown. Otherwise the recorded
				// certificates get the final say.
				try {
					platformTm.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					X509TrustManager addedTm = addedCertificatesTrustManager();
					if (addedTm == null) {
						throw e;
					}
					addedTm.checkServerTrusted(chain, authType);
				}
			}

			// Reports only the platform issuers, even though recorded certificates can also
			// validate a server chain.
			public X509Certificate[] getAcceptedIssuers() {
				return platformTm.getAcceptedIssuers();
			}
		};
		SSLContext ctx = null;
		try {
			ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { tm }, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return ctx.getSocketFactory();

	}

	/**
	 * Returns the first X509TrustManager from a default-algorithm factory. A null store means the
	 * platform defaults are used, and having no X509 manager is an error.
	 */
	private static X509TrustManager trustManagerFor(KeyStore keyStore)
			throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		for (TrustManager manager : tmf.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	private static X509TrustManager addedCertificatesTrustManager()
			throws CertificateException {
		// Works on a snapshot of the list, so certificates added while this store is being built
		// are not seen.
		List<byte[]> data = new ArrayList<byte[]>(CERTIFICATES_DATA);
		if (data.isEmpty()) {
			return null;
		}
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			for (int i = 0; i < data.size(); i++) {
				// A certificate that fails to parse is skipped and the others still load, keeping
				// their original aliases. For example, if entry 1 fails, the store holds "0" and
				// "2".
				try {
					keyStore.setCertificateEntry(Integer.toString(i),
							cf.generateCertificate(new ByteArrayInputStream(data.get(i))));
				} catch (CertificateException e) {
					e.printStackTrace();
				}
			}
			return trustManagerFor(keyStore);
		} catch (GeneralSecurityException e) {
			// Wrapping keeps the exception type declared by checkServerTrusted, so the caller sees
			// it as a certificate failure.
			throw new CertificateException(e);
		} catch (IOException e) {
			throw new CertificateException(e);
		}
	}

	/**
	 * 返回平台默认的服务器地址校验实例
	 */
	public static HostnameVerifier getDefaultHostnameVerifierTrust() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
	
	/**
	 * 获取https请求ssl证书数据，用于内部生产http的client使用 需要添加证书才使用该方法获取数据
	 */
	public static List<byte[]> getCertificatesData() {
		// Returns the live static list, so changes a caller makes here also change the fallback
		// trust used by getDefaultTrust.
		return CERTIFICATES_DATA;
	}
	
	/**
	 * 处理数据将证书数据转换成byte 已备后续使用
	 */
	public static void addCertificate(InputStream inputStream) {
		// SSL校验通过后的证书，记录起来，有需要证书的层使用，白名单且是true的接口调用处添加证书
		if (inputStream != null) {
			// Reads the stream in chunks until its end, then joins them,
			// e.g. chunks of 700 and 300 bytes give one 1000-byte array.
			try {
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				int totalLength = 0;
				List<byte[]> temp = new ArrayList<byte[]>();
				while ((bufferLength = inputStream.read(buffer)) != -1) {
					// copyOf trims each chunk to the bytes actually read. Leftover bytes from an
					// earlier, longer read of the reused buffer are never kept.
					temp.add(Arrays.copyOf(buffer, bufferLength));
					totalLength += bufferLength;
				}
				buffer = new byte[totalLength];
				int index = 0;
				for (byte[] item : temp) {
					int len = item.length;
					System.arraycopy(item, 0, buffer, index, len);
					index += len;
				}
				// Each call appends without checking for duplicates, so the same certificate can
				// be stored several times. A read failure adds nothing.
				CERTIFICATES_DATA.add(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
