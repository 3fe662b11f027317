/*
 * Runs OneTapLoginActivity's login but reports PROMOTION_LOGIN as the login type;
 * ShowPromotionViewActivity starts it.
 */
package jp.co.weltalin.yconnect.sso;

/**
 *ログインプロモーション画面表示の「ログイン」ボタンでのログイン
 */
public class PromotionLoginActivity extends OneTapLoginActivity {

	@Override
	public SSOLoginTypeDetail getLoginTypeDetail() {
		return SSOLoginTypeDetail.PROMOTION_LOGIN;
	}
	
}
