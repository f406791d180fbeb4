package jp.co.alvador.qr_ojisan_android.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.activity.TermsViewPagerActivity
import jp.co.alvador.qr_ojisan_android.extension.BundleExtensionsKt
import jp.co.alvador.qr_ojisan_android.util.TermsUrls

/**
 * 利用規約 画面A.
 * TermsViewPagerActivity に紐づく画面Aのフラグメントクラス。
 */
class TermsPageAFragment : Fragment() {

    /**
     * The text goes through addMessageToBundle instead of a constructor parameter, so the class keeps the
     * no-argument constructor Android needs to recreate the fragment.
     */
    companion object Factory {
        // Factoryメソッド
        fun newInstance(text: String): TermsPageAFragment {
            // オブジェクトを生成
            val fragment = TermsPageAFragment()
            // パラメータを設定
            BundleExtensionsKt.addMessageToBundle(fragment, text)
            // オブジェクトを返却
            return fragment
        }
    }
    /**
     * フラグメントの生成イベントハンドラ.
     *
     * @param inflater  レイアウトインフレータ
     * @param container 親ビューグループ
     * @param savedInstanceState 保存済み状態
     * @return フラグメント表示ビュー
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // レイアウトXMLからViewを生成
        val rootView = inflater.inflate(R.layout.fragment_terms_a, container, false)

        // Webビューの取得
        val webView = rootView.findViewById<WebView>(R.id.webViewA)

        // Webページを読み込む
        webView.loadUrl(TermsUrls.INSTANCE.disclosureUrl)

        // イベント
        // 「次へ」ボタン
        rootView.findViewById<ImageView>(R.id.nextButton).setOnClickListener {
            (activity as TermsViewPagerActivity).viewPager.setCurrentItem(1)
        }

        // The next button casts activity to TermsViewPagerActivity, so a click throws if this
        // fragment is hosted by any other activity or is detached.
        return rootView
    }

    /**
     * フラグメントの破棄イベントハンドラ.
     */
    override fun onDestroyView() {
        // Only the default teardown runs; the WebView is neither stopped nor destroyed here.
        super.onDestroyView()

    }
}
