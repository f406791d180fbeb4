package jp.co.alvador.qr_ojisan_android.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.activity.ViewPagerActivity
import jp.co.alvador.qr_ojisan_android.extension.BundleExtensionsKt
import jp.co.alvador.qr_ojisan_android.util.AnalyticsLogger

/**
 * チュートリアル 画面A.
 * ViewPagerActivity に紐づく画面Aのフラグメントクラス。
 */
class TutorialPageAFragment : Fragment() {

    /**
     * Keeps the no-argument constructor for recreation; the text is attached through addMessageToBundle.
     */
    companion object Factory {
        // Factoryメソッド
        fun newInstance(text: String): TutorialPageAFragment {
            // オブジェクトを生成
            val fragment = TutorialPageAFragment()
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
        val rootView = inflater.inflate(R.layout.fragment_tutorial_a, container, false)

        // イベント
        // 「次へ」ボタン
        rootView.findViewById<ImageView>(R.id.nextButton).setOnClickListener {
            (activity as ViewPagerActivity).viewPager.setCurrentItem(1)
        }

        // チュートリアル開始をログに記録
        AnalyticsLogger.INSTANCE.logTutorialStarted(activity!!)

        // activity!! throws if the view is built while detached. The start event is logged each
        // time the view is created, not once per tutorial, so a recreated view logs it again.
        return rootView
    }

    /**
     * フラグメントの破棄イベントハンドラ.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
