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

/**
 * 利用規約 画面B.
 * TermsViewPagerActivity に紐づく画面Bのフラグメントクラス。
 */
class TermsPageBFragment : Fragment() {

    /**
     * Keeps the no-argument constructor for recreation; the text is attached through addMessageToBundle.
     */
    companion object Factory {
        // Factoryメソッド
        fun newInstance(text: String): TermsPageBFragment {
            // オブジェクトを生成
            val fragment = TermsPageBFragment()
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
        container: ViewGroup?, savedInstanceState: Bundle?): View {

        // レイアウトXMLからViewを生成
        val rootView = inflater.inflate(R.layout.fragment_terms_b, container, false)

        // Webビューの取得
        val webView = rootView.findViewById<WebView>(R.id.webViewB)
        // Webページを読み込む
        webView.loadUrl(getString(R.string.term_path))

        // イベント
        // 「戻る」ボタン
        rootView.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            (activity as TermsViewPagerActivity).viewPager.setCurrentItem(0)
        }
        // 「完了」ボタン
        rootView.findViewById<ImageView>(R.id.finishButton).setOnClickListener {
            // activity? skips finish when the fragment is detached, so this button cannot throw,
            // unlike the back button's cast.
            activity?.finish()
        }

        // The back button casts activity to TermsViewPagerActivity and moves to pager index 0; any
        // other host throws on click.
        return rootView
    }

    /**
     * フラグメントの破棄イベントハンドラ.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
