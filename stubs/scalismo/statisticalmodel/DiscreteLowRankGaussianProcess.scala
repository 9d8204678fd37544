// Stand-in for scalismo's discrete Gaussian process: only its mean, the part that the callers read.
package scalismo.statisticalmodel

import scalismo.common.DiscreteField

class DiscreteLowRankGaussianProcess[D, DDomain, Value](val mean: DiscreteField[D, DDomain, Value])
