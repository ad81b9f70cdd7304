package ui

/**
 * View side of LandChartPresenter (LandChartActivity).
 */
interface ChartDataView {
    fun onListData(list: List<*>)

    fun onMapData(map: HashMap<*, *>)
}
