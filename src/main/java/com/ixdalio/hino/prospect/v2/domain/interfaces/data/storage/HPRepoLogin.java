/*
 * Stores the login session: tokens, their type and lifetimes, the since point used for pulls, the
 * last refresh and sync times, and a logged-in flag.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage;

public interface HPRepoLogin {

	long getLastRefreshTokenTimeMillis();

	/**
	 * Takes no argument, so the implementation supplies the time it records; setLastSyncTimeMillis
	 * works the same way.
	 */
	void setLastRefreshTokenTimeMillis();

	String getAccessToken();

	void setAccessToken(String accessToken);

	long getSince();

	void setSince(long since);

	String getRefreshToken();

	String getTokenType();

	long getAccessExpiresIn();

	long getRefreshExpiresIn();

	long getLastSyncTimeMillis();

	void setRefreshToken(String refreshToken);

	void setTokenType(String tokenType);

	void setAccessExpiresIn(long expiresIn);

	void setRefreshExpiresIn(long expiresIn);

	void setLastSyncTimeMillis();

	boolean isLogged();

	void setLogged(boolean value);
}
